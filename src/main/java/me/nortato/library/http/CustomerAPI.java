/*
 * Retrofit declaration of the Google login call, which POSTs the login object and emits a Customer
 * wrapped in Result.
 */
package me.nortato.library.http;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.GoogleLogin;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CustomerAPI {
    @POST("login/google")
    Observable<Result<Customer>> postGoogleLogin(@Body GoogleLogin googleLogin);
}

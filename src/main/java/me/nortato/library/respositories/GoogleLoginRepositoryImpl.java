/*
 * Sends a Google sign-in through the Retrofit CustomerAPI and maps the reply to a
 * GoogleLoginResult. Only an HTTP 200 gives SUCCESS, with the returned customer. Any other reply
 * gives FAILED with a null customer.
 */
package me.nortato.library.respositories;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.GoogleLogin;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.http.CustomerAPI;

import rx.Observable;

public class GoogleLoginRepositoryImpl implements GoogleLoginRepository
{
    GoogleApiClient googleApiClient;
    CustomerAPI customerAPI;

    public GoogleLoginRepositoryImpl(GoogleApiClient googleApiClient)
    {
        this.googleApiClient = googleApiClient;
        this.customerAPI = NortatoApplication.getRetrofit().create(CustomerAPI.class);
    }

    @Override
    public Observable<GoogleLoginResult> postGoogleLogin(Context context, GoogleLogin googleLogin)
    {
        return customerAPI.postGoogleLogin(googleLogin).flatMap(response -> {

            // Only exactly 200 counts; a 201 or a network error (null response from the Result
            // wrapper) yields FAILED rather than an error in the stream.
            if(response.response() != null && response.response().code() == 200)
            {
                Customer customer = response.response().body();
                // The server's customer gets the email address from the login request copied onto
                // it.
                customer.setEmailAddress(googleLogin.getEmailAddress());

                return Observable.just(new GoogleLoginResult(GoogleLoginResult.SUCCESS,
                        customer));
            }
            else
            {
                return Observable.just(new GoogleLoginResult(GoogleLoginResult.FAILED,
                        null));
            }
        });
    }
}

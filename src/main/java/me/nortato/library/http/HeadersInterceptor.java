/*
 * OkHttp interceptor that adds the same customer authentication headers that GsonRequest sets for
 * Volley. When a customer session exists, it hashes the customer's email with the request path.
 * The request then proceeds unchanged if there is no session.
 */
package me.nortato.library.http;

import java.io.IOException;

import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request;

        if(NortatoSession.getCurrentCustomer()!=null) {
            // The query and the API address prefix are stripped, so the hash covers only the
            // endpoint path, matching GsonRequest's scheme.
            String requestString = chain.request().url().toString().replaceAll("\\?(.*)", "").replace(Utils.getApiAddress(), "");
            String hash = Auth.generateHash(NortatoSession.getCurrentCustomer().getEmailAddress(), requestString);

            // addHeader appends, so headers already on the request under these names are kept
            // alongside the new ones.
            request = chain.request()
                    .newBuilder()
                    .addHeader("public-key", NortatoSession.getCurrentCustomer().getPublicKey())
                    .addHeader("hash", hash)
                    .build();
        } else {
            request = chain.request();
        }
        return chain.proceed(request);
    }
}

/*
 * Plain holder for the status code and raw error bytes, built from either a Volley error or a
 * Retrofit response. Both factories leave statusCode at 0 and data null when there is nothing to
 * read. Callers can inspect failures the same way whatever client produced them.
 */
package me.nortato.library.http;

import com.android.volley.VolleyError;

import java.io.IOException;

import retrofit2.Response;

public class NetworkError {
    private int statusCode;
    private byte[] data;

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Private so instances come only from the factories.
     */
    private NetworkError(){

    }

    public static NetworkError fromVolleyError(VolleyError error) {
        NetworkError networkError = new NetworkError();
        if(error!=null && error.networkResponse!=null) {
            networkError.statusCode = error.networkResponse.statusCode;
            networkError.data = error.networkResponse.data;
        }
        return networkError;
    }

    public static NetworkError fromRetrofitResponse(Response response) {
        NetworkError networkError = new NetworkError();
        // A response without an error body, such as a successful one, also leaves both fields at
        // their defaults.
        if(response!=null && response.errorBody() !=null) {
            networkError.statusCode = response.code();
            try {
                // The body can be read only once. If reading fails, statusCode is kept while data
                // stays null and the body is not closed.
                networkError.data = response.errorBody().bytes();
                response.errorBody().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return networkError;
    }
}

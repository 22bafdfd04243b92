/*
 * Builds and sends the customer account requests: email and Facebook login, signup, profile read
 * and update, feedback, forgot password and a profile image upload. Most go through GsonRequest on
 * the application's Volley queue, with JSON bodies written by Gson. The image upload alone uses
 * the OkHttp client. It signs the call with the customer's public key and a hash built from the
 * email and the path. Callers get results only through the listeners, callback or continuation
 * they pass in.
 */
package me.nortato.library.http.customer;

import android.net.Uri;

import com.android.volley.Response;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Locale;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.FacebookLogin;
import me.nortato.library.entities.login.Login;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;
import me.nortato.library.other.Auth;

public class CustomerHttp extends HttpBase {

    /**
     * When customer is null, the session's current customer is used instead. If that is also null,
     * or building the request throws, the exception is printed and nothing is sent, so callback is
     * never called.
     */
    public static void putCustomerImage(String filePath, Customer customer, Callback callback){
        String url = getApiAddress() + "customer/image";
        File image = new File(filePath);

        if(customer == null)
            customer = NortatoSession.getCurrentCustomer();

        try {
            String public_key = customer.getPublicKey();
            // The path string given to the hash is the same "customer/image" appended to the URL
            // above.
            String hash = Auth.generateHash(customer.getEmailAddress(), "customer/image");

            // The file is not read here; OkHttp streams it when the call runs. A missing file
            // therefore shows up in the callback's failure method, not in the catch below.
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), image);

            Request request = new Request.Builder()
                    .header("public-key", public_key)
                    .header("hash", hash)
                    .header("Accept", "application/json")
                    .header("Content-Type", "image/jpeg")
                    .url(url)
                    .put(body)
                    .build();

            // enqueue returns at once, and OkHttp invokes callback on its own worker thread, not
            // the UI thread.
            NortatoApplication.getInstance().getOkHttpClient().newCall(request).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The email is lowercased the same in every locale and the password is hashed before sending.
     * NortatoSession.login stores the same two values on the customer.
     */
    public static void postLogin(NortatoSession.LoginUser loginUser, Response.Listener<Customer> listener, Response.ErrorListener errorListener){
        String url = getApiAddress() + "login";
        // serializeNulls writes any null field of Login into the JSON as an explicit null instead
        // of dropping it.
        Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        Login login = new Login();
        // A null email in loginUser throws here, before any request is queued.
        login.setEmail_address(loginUser.getEmail().toLowerCase(Locale.ROOT));
        login.setPassword(Auth.getPasswordHash(loginUser.getPassword()));
        GsonRequest<Customer> request = new GsonRequest<Customer>
                (com.android.volley.Request.Method.POST, url, Customer.class, gson.toJson(login, Login.class), listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "postLogin");
    }

    /**
     * If the request fails, the Facebook SDK session is logged out, then the continuation runs.
     */
    public static void postFacebookLogin(FacebookLogin login, Response.Listener<Customer> listener, HttpBase.ErrorContinuation continuation){
        Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        String postData = gson.toJson(login, FacebookLogin.class);

        String url = getApiAddress() + "login/facebook";
        // The wrapped continuation calls continuation.then() after logOut, so continuation must
        // not be null by the time that wrapper runs.
        GsonRequest<Customer> request =
                new GsonRequest<Customer>(com.android.volley.Request.Method.POST, url, Customer.class, postData, listener, getErrorListener("Error with Facebook Login", new ErrorContinuation() {
                    @Override
                    public void then() {
                        LoginManager.getInstance().logOut();
                        continuation.then();
                    }
                }));
        NortatoApplication.getInstance().addToRequestQueue(request, "postFacebookLogin");
    }

    public static void postFeedback(Feedback feedback, Response.Listener<Feedback> listener){
        // Plain Gson leaves null fields of Feedback out of the body.
        Gson gson = new GsonBuilder().create();
        String postData = gson.toJson(feedback, Feedback.class);

        String url = getApiAddress() + "customer/feedback";
        GsonRequest<Feedback> request =
                new GsonRequest<Feedback>(com.android.volley.Request.Method.POST, url, Feedback.class, postData, listener, getErrorListener("Error Posting Feedback"));
        NortatoApplication.getInstance().addToRequestQueue(request, "postFeedback");
    }

    /**
     * The email goes into the path, encoded as one segment. The body is an empty JSON object and
     * the response is typed Void.
     */
    public static void postForgotPassword(String email, Response.Listener<Void> listener){
        String url = getApiAddress() + "login/forgot/" + Uri.encode(email);
        GsonRequest<Void> request =
                new GsonRequest<Void>(com.android.volley.Request.Method.POST, url, Void.class, "{}", listener, getErrorListener("Error Posting Forgot Password"));
        NortatoApplication.getInstance().addToRequestQueue(request, "postForgotPassword");
    }

    public static void postCreateUser(CustomerSignup signup,
                                      Response.Listener<Customer> listener, HttpBase.ErrorContinuation continuation){
        // Only fields marked with Gson's @Expose go into the body, so any signup field without it
        // is never sent.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String postData = gson.toJson(signup, CustomerSignup.class);

        String url = getApiAddress() + "customer";
        GsonRequest<Customer> request =
                new GsonRequest<Customer>(com.android.volley.Request.Method.POST, url, Customer.class, postData, listener, getErrorListener("Error Posting New Customer", continuation));
        NortatoApplication.getInstance().addToRequestQueue(request, "postCreateUser");
    }

    public static void updateCustomer(Customer customer, Response.Listener<Customer> listener){
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // As in postCreateUser, only @Expose fields are written, so a field without it is left out
        // of the PUT whatever its value.
        String putData = gson.toJson(customer, Customer.class);

        String url = getApiAddress() + "customer";
        GsonRequest<Customer> request =
                new GsonRequest<Customer>(com.android.volley.Request.Method.PUT, url, Customer.class, putData, listener, getErrorListener("Error Putting Customer Update"));
        NortatoApplication.getInstance().addToRequestQueue(request, "updateCustomer");
    }

    /**
     * The URL carries no id, so this GET uses the same path that updateCustomer uses for PUT.
     */
    public static void getCustomer(Response.Listener<Customer> listener){
        String url= getApiAddress() + "customer";
        GsonRequest<Customer> request = new GsonRequest<Customer>
                (url,  Customer.class, listener, getErrorListener("Error Getting Customer"));
        NortatoApplication.getInstance().addToRequestQueue(request, "getCustomer");
    }

}

/*
 * Holds the logged-in customer in one static field shared by every instance, and keeps it in step
 * with the local customer table and the event bus. login sends the credentials and stamps the
 * reply with the lowercased email, password hash and app version. It then clears the login tables
 * and saves the customer, and finally posts LOGIN or LOGOUT and calls the listener on the UI
 * thread. retrieve restores the customer from the database, getCustomerProfile refreshes it from
 * the server, and logout clears it. The bus is injected in the constructor and is needed by every
 * method that posts events.
 */
package me.nortato.library.http.customer;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;

import java.util.Locale;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.FacebookLogin;
import me.nortato.library.entities.login.GoogleLogin;
import me.nortato.library.entities.order.Order;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.Auth;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

public class NortatoSession {

    @Inject
    Bus bus;

    public NortatoSession(){
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * Static, so every NortatoSession and CustomerHttp.putCustomerImage read the same value. Null
     * means no customer is logged in.
     */
    private static Customer sCustomer;

    public static Customer getCurrentCustomer(){
        return sCustomer;
    }

    /**
     * onLoginError receives the Volley error when the request fails. It receives null when the
     * customer could not be saved locally.
     */
    public interface LoginListener{
        void onLoginSuccess();
        void onLoginError(VolleyError error);
    }

    public void login(LoginUser user, @NonNull final LoginListener listener){
        CustomerHttp.postLogin(user, (customer) -> {
            // The hash and lowercased email are computed the same way as in postLogin, so the
            // stored values match what was sent.
            customer.setPasswordHash(Auth.getPasswordHash(user.getPassword()));
            customer.setEmailAddress(user.getEmail().toLowerCase(Locale.ROOT));
            customer.setAppVersion(NortatoApplication.getAppVersion());
            // sCustomer is set before the save completes, so other code sees a logged-in customer
            // during the save. A failed save sets it back to null.
            sCustomer = customer;
            Utils.clearTablesForLogin();
            // The continuation runs on the UI thread, so bus posts and listener calls from it
            // happen there.
            CustomerDb.saveCustomerToDb(customer).continueWith(task -> {
                if(task.isFaulted()){
                    NortatoLog.e(NortatoSession.class, "Error Saving Customer to DB");
                    task.getError().printStackTrace();
                    sCustomer = null;
                    bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
                    // The null argument here is the save-failure case described on LoginListener.
                    listener.onLoginError(null);
                }
                else {
                    bus.post(new LogInOutEvent(LogInOutEvent.LOGIN));
                    listener.onLoginSuccess();
                }

                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }, (error) -> {
            // On a failed request, sCustomer and the database are left untouched and no bus event
            // is posted.
            listener.onLoginError(error);
        });
    }

    public void retrieve(){
        NortatoLog.d(NortatoSession.class, "Retrieving Customer From DB");
        // No executor is passed here, unlike in login, so these bus posts are not guaranteed to
        // run on the UI thread.
        CustomerDb.getCustomer().continueWith(new Continuation<Customer, Void>() {
            @Override
            public Void then(Task<Customer> task) throws Exception {
                if(task.isFaulted()){
                    NortatoLog.e(NortatoSession.class, "Error Retrieving Customer From DB");
                    task.getError().printStackTrace();
                    // On a read error, sCustomer keeps whatever value it had; only the null-result
                    // branch below clears it.
                    bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
                }
                else if(task.getResult() == null){
                    NortatoLog.d(NortatoSession.class, "No Customer In DB");
                    sCustomer = null;
                    bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
                }
                else{
                    NortatoLog.d(NortatoSession.class, "Customer Retrieved From DB");
                    sCustomer = task.getResult();
                    bus.post(new LogInOutEvent(LogInOutEvent.LOGIN));
                }
                return null;
            }
        });
    }

    public interface CustomerListener{
        void onSuccess();
        void onError();
    }

    /**
     * onError is called only when there is no current customer (also when the customer logged out
     * while the request was in flight) or the body is null. A failed request goes to the shared
     * error listener instead.
     */
    public void getCustomerProfile(@NonNull final CustomerListener listener){
        NortatoLog.d(NortatoSession.class, "Retrieveing Customer Profile");
        if(getCurrentCustomer() == null){
            listener.onError();
            return;
        }
        CustomerHttp.getCustomer((customer) -> {
            if(customer == null || sCustomer == null){
                NortatoLog.d(NortatoSession.class, "Failed to get Customer");
                listener.onError();
                return;
            }

            // The fresh profile replaces sCustomer, so the fields set at login, and its local row id
            // (else the save below adds a second customer row), are carried over first.
            customer.setId(sCustomer.getId());
            customer.setPasswordHash(sCustomer.getPasswordHash());
            customer.setEmailAddress(sCustomer.getEmailAddress());
            customer.setAppVersion(sCustomer.getAppVersion());

            sCustomer = customer;

            // onSuccess is called whether or not the save succeeded, because the task's fault
            // state is not checked.
            CustomerDb.saveCustomerToDb(customer).continueWith((task) -> {
                listener.onSuccess();
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        });
    }

    public interface OpenOrderListener{
        void onSuccess(boolean hasActiveOrders);
        void onError(VolleyError error);
    }

    public void getActiveOrders(@NonNull final OpenOrderListener openOrderListener){
        NortatoLog.d(NortatoSession.class, "Checking for Active Orders");
        // With no customer, no request is sent and the answer is simply false.
        if(getCurrentCustomer() == null){
            openOrderListener.onSuccess(false);
            return;
        }
        OrderHttp.getOpenOrders(new Response.Listener<Order[]>() {
            @Override
            public void onResponse(Order[] response) {
                // A null and an empty array both count as no active orders, and nothing is written
                // to the database.
                if(response == null || response.length == 0) {
                    NortatoLog.d(NortatoSession.class, "No Active Orders");
                    openOrderListener.onSuccess(false);
                    return;

                }
                OrderDb.addOrdersToDb(response).continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        // A failed save is only logged. onSuccess(true) still follows, because the
                        // server did return open orders.
                        if(task.isFaulted()){
                            NortatoLog.e(NortatoSession.class, "Error Saving Orders to DB");
                            task.getError().printStackTrace();
                        }

                        NortatoLog.d(NortatoSession.class, "Active Orders saved to DB");
                        openOrderListener.onSuccess(true);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(NortatoSession.class, "Error Retrieving Active Orders");
                openOrderListener.onError(error);

            }
        });
    }

    public void logout(){
        // Unlike login, here sCustomer is nulled first, and the LOGOUT event is posted on the
        // calling thread.
        sCustomer = null;
        Utils.clearTablesForLogin();
        bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
    }

    public void changeEnvironment(){
        // The database helper is reset before triggerRebirth is called.
        NortatoApplication.getInstance().resetDatabaseHelper();
        NortatoApplication.triggerRebirth();
    }

    /**
     * Holds the credentials for one login attempt. login reads only the email and password; the
     * type and the Facebook and Google fields are not read anywhere in this class.
     */
    public static class LoginUser{
        public static final int EMAIL = 0;
        public static final int FACEBOOK = 1;
        public static final int GOOGLE = 2;

        private String mEmail;
        private String mPassword;
        private FacebookLogin mFBLogin;
        private GoogleLogin mGPlusLogin;
        private int mType;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(String email) {
            this.mEmail = email;
        }

        public String getPassword() {
            return mPassword;
        }

        public void setPassword(String password) {
            this.mPassword = password;
        }

        public FacebookLogin getFBLogin() {
            return mFBLogin;
        }

        public void setFBLogin(FacebookLogin FBLogin) {
            this.mFBLogin = FBLogin;
        }

        public GoogleLogin getGPlusLogin() {
            return mGPlusLogin;
        }

        public void setGPlusLogin(GoogleLogin GPlusLogin) {
            this.mGPlusLogin = GPlusLogin;
        }
    }

    /**
     * Posted on the bus with LOGIN or LOGOUT. The no-argument constructor leaves mEvent at 0,
     * which equals LOGOUT.
     */
    public static class LogInOutEvent{
        public static final int LOGOUT = 0;
        public static final int LOGIN = 1;

        private int mEvent;

        public LogInOutEvent(){}

        public LogInOutEvent(int event){
            this.mEvent = event;
        }

        public int getEvent() {
            return mEvent;
        }

        public void setEvent(int event) {
            this.mEvent = event;
        }
    }
}

/*
 * Runs Google Sign-In from a fragment, sends the signed-in account to the backend through
 * GoogleLoginRepository, and saves the returned customer locally. onCreate builds the
 * GoogleApiClient and the repository; login stores the caller's callback and starts the sign-in
 * activity. onActivityResult turns the sign-in result into a backend call whose outcome is saved
 * to the database or reported as a failure with a toast. login must be called before any result
 * arrives, because every reporting path calls the stored callback. onStart, onPause and onDestroy
 * connect, disconnect and cancel the pending backend subscription.
 */
package me.nortato.library.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import me.nortato.library.NortatoApplication;
import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.GoogleLogin;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.respositories.GoogleLoginRepository;
import me.nortato.library.respositories.GoogleLoginRepositoryImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoogleLoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that onActivityResult matches to recognise the sign-in activity's result.
     */
    public static final int GOOGLE_SIGN_IN = 5;
    private GoogleApiClient googleApiClient;
    /**
     * Set by login; every success and failure report goes through it.
     */
    private Callback<GoogleLoginResult> callback;
    private GoogleLoginRepository repository;

    @Nullable
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the sign-in flow for an ID token and the email address along with the account.
        final GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // The client is built once per fragment instance and reused if onCreate runs again.
        if (googleApiClient == null) {
            // Auto-management ties the connection to the activity's lifecycle and sends connection
            // failures to onConnectionFailed here.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
        }

        // Rebuilt on each onCreate so it always wraps the current client.
        repository = new GoogleLoginRepositoryImpl(googleApiClient);
    }

    public void login(Callback<GoogleLoginResult> callback) {
        this.callback = callback;
        final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            // Auto-management is dropped here, so afterwards only the explicit connect in onStart
            // reconnects the client.
            googleApiClient.stopAutoManage(getActivity());
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting is skipped when the client is already connected.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Before login() there is no callback to report to; a later login reports its own outcome.
        if (callback != null) {
            doLoginFailed(false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOOGLE_SIGN_IN) {
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed, cancelled (no result when there is no data) or account-less sign-in takes
            // the else branch, so its toast reads "Cancelled".
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {

                // The backend call runs on the io scheduler and its result is delivered on the
                // main thread, where the toast and callback can run.
                subscription = repository.postGoogleLogin(getContext(), new GoogleLogin(result.getSignInAccount()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<GoogleLoginResult>() {
                            @Override
                            public void call(GoogleLoginResult result) {
                                // Only SUCCESS and FAILED are handled; any other result code
                                // reaches neither branch and the callback is not called here.
                                if (result.getResult() == GoogleLoginResult.SUCCESS) {
                                    saveGoogleUserToDB(result.getCustomer());
                                }
                                if (result.getResult() == GoogleLoginResult.FAILED) {
                                    doLoginFailed(false);
                                }
                            }
                        });
            } else {
                doLoginFailed(true);
            }

        }
    }

    private void saveGoogleUserToDB(final Customer customer) {

        CustomerDb.saveCustomerToDb(customer).continueWith(task -> {

            // continueWith runs on both outcomes. A faulted save is logged and reported as a failure.
            if (task.isFaulted()) {
                NortatoLog.e(LoginSelectionActivity.class, "Error Saving Customer to DB");
                task.getError().printStackTrace();
                callback.next(new GoogleLoginResult(GoogleLoginResult.FAILED, null));
            } else {
                // On a successful save the session is retrieved, then success is reported with
                // null, while failures pass a FAILED result with no customer.
                final NortatoSession session = new NortatoSession();
                session.retrieve();
                callback.next(null);
            }
            return null;
        });

    }

    private void doLoginFailed(boolean isCancelled) {
        // Gives "Google Login Cancelled" when isCancelled is true, otherwise "Google Login
        // Failed".
        final String message = String.format("Google Login %s", isCancelled ? "Cancelled" : "Failed");
        // The application context lets the toast be shown even if the fragment is no longer
        // attached.
        final Toast toast = Toast.makeText(NortatoApplication.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        callback.next(new GoogleLoginResult(GoogleLoginResult.FAILED, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the pending call stops its action from reaching the callback after the
        // fragment is destroyed.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}

/*
 * Shows a bottom sheet of sign-in choices (email login, account creation, Google and Facebook)
 * over an undimmed window, and closes with RESULT_OK once a path reports a successful login.
 * onCreate injects and registers the event bus and binds the views. Outside loyalty mode it also
 * wires the Facebook callback manager and attaches a Google fragment with no container; the sheet
 * slides in after a short delay. Results arrive through onActivityResult for the child screens and
 * Facebook, the Google callback, and LOGIN events on the bus. Every close goes through
 * finishActivity, either directly or after showExitAnimation slides the sheet down.
 */
package me.nortato.library.activities;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.FacebookLogin;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.fragments.GoogleLoginFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.ui.AutoResizeTextView;

import org.json.JSONObject;

public class LoginSelectionActivity extends AppCompatActivity
{
   /**
    * Request codes for the two child screens; onActivityResult hands any other request code to the
    * Facebook callback manager.
    */
   private static final int LOGIN_ACTIVITY = 5678;
   private static final int CREATE_ACCOUNT_ACTIVITY = 8765;

   /**
    * Filled by Dagger in onCreate; it must be set before bus.register runs, or that call would
    * fail on a null field.
    */
   @Inject Bus bus;

   @BindView(R.id.google_login_button) AutoResizeTextView googleButton;
   @BindView(R.id.google_login_layout) RelativeLayout googleButtonLayout;
   @BindView(R.id.facebook_login_button) AutoResizeTextView facebookButton;
   @BindView(R.id.facebook_login_layout) RelativeLayout facebookButtonLayout;
   @BindView(R.id.login_bottom_view) LinearLayout dialogLayout;
   @BindView(R.id.terms_and_privacy_link) TextView terms;

   private ProgressDialog connectionProgressDialog;
   /**
    * Created only when loyalty mode is off, and stays null otherwise, as googleLoginFragment does.
    */
   private CallbackManager facebookCallbackManager;
   // For GoogleLogin
   private GoogleLoginFragment googleLoginFragment;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Injection has to come before bus.register on the next line, since bus is null until the
      // injector fills it.
      NortatoApplication.getInstance().getApplicationComponent().inject(this);
      bus.register(this);
      setContentView(R.layout.login_selection_activity);

      overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
      // Binding runs after setContentView because the views are looked up in the window's decor
      // view.
      ButterKnife.bind(this);

      // No dimming behind this window
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.dimAmount=0.0f;
      getWindow().setAttributes(lp);

      if (AppSettings.isLoyaltyModeEnabled())
      {
         // Hide the Google and Facebook login options in Loyalty Mode
         googleButtonLayout.setVisibility(View.GONE);
         facebookButtonLayout.setVisibility(View.GONE);
      }
      else
      {
         // Instantiate Facebook stuff
         facebookCallbackManager = CallbackManager.Factory.create();
         // The callback registered here fires only when onActivityResult forwards the Facebook
         // result to facebookCallbackManager.
         LoginManager.getInstance().registerCallback(facebookCallbackManager,
            new FacebookCallback<LoginResult>()
            {
               @Override
               public void onSuccess(LoginResult loginResult)
               {
                  // The token from the login result authorizes the Graph "me" request made just
                  // below.
                  AccessToken accessToken = loginResult.getAccessToken();

                  // Get Facebook Profile Info
                  GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken,
                     new GraphRequest.GraphJSONObjectCallback()
                     {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response)
                        {
                           // With no profile object nothing is posted, and the screen closes as on
                           // a Facebook error, since the sheet was already slid out by onFacebookClick.
                           if (object == null)
                           {
                              finishActivity();
                              return;
                           }

                           // Built from the Graph profile JSON; the same object supplies the email
                           // fields later copied onto the Customer in createFacebookUser.
                           final FacebookLogin fbLogin = new FacebookLogin(object);

                           // Only a delivered Customer continues the flow. A failed login closes
                           // the screen, as a Facebook error does.
                           CustomerHttp.postFacebookLogin(fbLogin, new Response.Listener<Customer>()
                           {
                              @Override
                              public void onResponse(Customer customer)
                              {
                                 createFacebookUser(fbLogin, customer);
                              }
                           }, () -> finishActivity());
                        }
                     });
                  // Runs off the calling thread; onCompleted is called later, so onSuccess returns
                  // before any profile or Customer arrives.
                  graphRequest.executeAsync();
               }

               @Override
               public void onCancel()
               {
                  NortatoLog.d(LoginSelectionActivity.class, "Facebook Login Cancelled");
                  // A cancel closes the screen because onFacebookClick has already slid the sheet
                  // out without finishing.
                  finishActivity();
               }

               @Override
               public void onError(FacebookException error)
               {
                  NortatoLog.e(LoginSelectionActivity.class, "Facebook Login Error");
                  error.printStackTrace();
                  finishActivity();
               }
            });

         // Added with a tag and no container, so the fragment has no UI; commit is asynchronous,
         // so it attaches on a later main-thread pass.
         googleLoginFragment = new GoogleLoginFragment();
         getSupportFragmentManager()
            .beginTransaction().add(googleLoginFragment, "GoogleLoginFragment").commit();
      }

      terms.setMovementMethod(LinkMovementMethod.getInstance());

      // Delay the menu animation slightly
      Handler handler = new Handler();
      // The 150 ms delay gives the layout pass time to run first, because animateMenuIntoView
      // reads the sheet's measured height, which is 0 before measuring.
      handler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            animateMenuIntoView();
         }
      }, 150);
   }

   private void animateMenuIntoView()
   {
      // The sheet starts shifted down by its own height and slides up to rest; for a 400 px sheet,
      // translationY goes from 400 to 0 over 300 ms and slows toward the end.
      dialogLayout.setTranslationY(dialogLayout.getMeasuredHeight());
      dialogLayout.setVisibility(View.VISIBLE);
      dialogLayout.animate().translationY(0).setDuration(300)
         .setInterpolator(new DecelerateInterpolator());
   }

   @OnClick(R.id.facebook_login_button)
   void onFacebookClick()
   {
      // Passes false so the sheet slides away but the activity stays alive to receive the Facebook
      // result in onActivityResult.
      showExitAnimation(false);
      LoginManager.getInstance()
         .logInWithReadPermissions(LoginSelectionActivity.this, Arrays.asList("public_profile", "email"));
   }

   @OnClick(R.id.btn_login)
   void onLoginClick()
   {
      startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_ACTIVITY);
      overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
   }

   @OnClick(R.id.login_outside_view)
   void onBackgroundClick()
   {
      // Taps outside the sheet report RESULT_CANCELED before closing.
      setResult(RESULT_CANCELED);
      showExitAnimationAndFinish();
   }

   @OnClick(R.id.btn_register)
   void onRegisterClick()
   {
      startActivityForResult(new Intent(this, CreateAccountActivity.class), CREATE_ACCOUNT_ACTIVITY);
      overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
   }

   @OnClick(R.id.google_login_button)
   void onGoogleSignInClick()
   {
      // A new progress dialog is created on each click and dismissed in the callback below.
      connectionProgressDialog = new ProgressDialog(this);
      connectionProgressDialog.setMessage("Logging in...");
      connectionProgressDialog.show();

      googleLoginFragment.login(new Callback<GoogleLoginResult>()
      {
         @Override
         public void next(GoogleLoginResult googleResult)
         {
            connectionProgressDialog.dismiss();
            // Only a null result sets RESULT_OK and closes the screen; a non-null result just
            // dismisses the dialog and leaves the sheet open.
            if (googleResult == null)
            {
               setResult(RESULT_OK);
               showExitAnimationAndFinish();
            }
         }
      });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // A child screen closes this one only when it returns RESULT_OK; any other result code
      // leaves the sheet in place.
      if (requestCode == LOGIN_ACTIVITY || requestCode == CREATE_ACCOUNT_ACTIVITY)
      {
         if (resultCode == RESULT_OK)
         {
            setResult(RESULT_OK);
            showExitAnimationAndFinish();
         }
      }
      else // else it was Facebook
      {
         // Forwarding the result is what triggers the FacebookCallback registered in onCreate.
         facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         // Returning true consumes the back key so the default finish does not run; the posted
         // runnable then animates the sheet out and finishes.
         new Handler().post(new Runnable()
         {
            @Override
            public void run()
            {
               showExitAnimationAndFinish();
            }
         });
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   private void createFacebookUser(final FacebookLogin facebookLogin, final Customer facebookDbCustomer)
   {
      // Make sure the e-mail in the database matches the what Facebook responds with
      facebookDbCustomer.setEmailAddress(facebookLogin.getEmailAddress());
      // Update contact e-mails with new address
      facebookDbCustomer.setContactEmail(facebookLogin.getContactEmail());

      // Save the customer in local DB
      CustomerDb.saveCustomerToDb(facebookDbCustomer).continueWith(new Continuation<Void, Void>()
      {
         @Override
         public Void then(Task<Void> task) throws Exception
         {
            // A save failure is only logged; session retrieval below runs whether or not the save
            // succeeded.
            if (task.isFaulted())
            {
               NortatoLog.e(LoginSelectionActivity.class, "Error Saving Customer to DB");
               task.getError().printStackTrace();
            }
            // Retrieve the session
            new NortatoSession().retrieve();
            return null;
         }
      });

      // The result is set and the activity finishes at once, without waiting for the save Task;
      // the sheet was already slid out by onFacebookClick.
      setResult(RESULT_OK);
      finishActivity();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();

      try
      {
         bus.unregister(this);
      }
      catch (Exception e) // throws if not registered
      {
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   @Subscribe
   public void onLoginOutEvent(NortatoSession.LogInOutEvent event)
   {
      // Login successful, finish the page
      if (event.getEvent() == NortatoSession.LogInOutEvent.LOGIN)
      {
         setResult(RESULT_OK);
         showExitAnimationAndFinish();
      }
   }

   // If finishing, finish Activity too
   private void showExitAnimation(final boolean finish)
   {
      // setListener replaces any listener from an earlier call; the sheet drops by its own height,
      // so for 400 px translationY goes from 0 to 400.
      dialogLayout.animate().translationY(dialogLayout.getMeasuredHeight()).setDuration(300)
         .setInterpolator(new DecelerateInterpolator())
         .setListener(new Animator.AnimatorListener()
         {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
               // Setting INVISIBLE means a later showExitAnimationAndFinish call skips the
               // animation and finishes directly.
               dialogLayout.setVisibility(View.INVISIBLE);
               if (finish)
               {
                  finishActivity();
               }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
         });
   }

   // Show the exit animation, then finish the activity -- or if the animation is already hidden,
   // then just finish the activity.
   private void showExitAnimationAndFinish()
   {
      // After a Facebook click the sheet is INVISIBLE, so a later LOGIN event or back press
      // finishes at once instead of animating again.
      if (dialogLayout.getVisibility() == View.VISIBLE)
      {
         showExitAnimation(true);
      }
      else
      {
         finishActivity();
      }
   }

   private void finishActivity()
   {
      finish();
      // An enter animation of 0 means the screen revealed underneath appears without a transition
      // while this one fades out.
      overridePendingTransition(0, R.anim.fade_out);
   }
}

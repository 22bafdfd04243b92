/*
 * Email-and-password sign-in screen. It pre-fills the last used email from the default shared
 * preferences and checks each field against a regex as the user types, marking a valid field with
 * a green tick and showing the password row once the email matches. On submit it checks both
 * fields again, shows a blocking progress dialog and calls NortatoSession.login. Success stores
 * the email-login flag and address, returns RESULT_OK and closes; failure re-enables the button
 * and may show a modal with the server's description. The result starts as RESULT_CANCELED, so any
 * other exit reports cancellation.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.other.modals.ModalControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {
  
  @BindView(R.id.login_primary) AutoResizeTextView loginPrimary;

  @BindView(R.id.login_email) EditText email;
  @BindView(R.id.login_pwd) EditText password;

  @BindView(R.id.email_error) AutoResizeTextView emailError;
  @BindView(R.id.password_layout) LinearLayout    passwordLayout;
  @BindView(R.id.password_error) AutoResizeTextView passwordError;

  @BindView(R.id.login_btn) MaterialRippleLayout loginButton;

  /**
   * Filled by LoginActivity_MembersInjector.
   */
  @Inject Bus     bus;

  @BindColor(R.color.green) int greenColor;

  /**
   * Created fresh for each login attempt and dismissed by whichever login callback runs.
   */
  NortatoProgressDialog dialog;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    setContentView(R.layout.login_activity);
    ButterKnife.bind(this);
    // Set first so leaving by back or close reports cancellation; only onLoginSuccess replaces it
    // with RESULT_OK.
    setResult(Activity.RESULT_CANCELED);
    
    String emailAddress = getEmailAddressFromSharedPrefs();
    // The stored address defaults to "", so the isEmpty check covers a first run; focus jumps to
    // the password only when an address was restored.
    if(emailAddress != null && !emailAddress.isEmpty()){
      email.setText(emailAddress);
      password.requestFocus();
    }
  }

  @OnTextChanged(value = R.id.login_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void afterPasswordTextChanged(Editable s) {
    // Only the valid case is handled here; marking a field invalid happens in
    // promptForValidDetails when login is pressed.
    if (s.toString()
        .matches(Constants.PSWD_REGEX)) {
      updateInputValidity(true, password, passwordError);
      loginButton.setActivated(true);
    }
  }

  @OnTextChanged(value = R.id.login_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void afterEmailTextChanged(Editable s) {
    // Shows the password row on the first matching email; later edits never hide it again.
    if (s.toString().matches(Constants.EMAIL_REGEX)) {
      updateInputValidity(true, email, emailError);
      loginPrimary.setText(R.string.enter_your_password);
      passwordLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns true when a field is invalid, telling the caller to stop. Email is checked first, so
   * with both fields wrong only the email error is shown and focused.
   */
  private boolean promptForValidDetails() {
    if (!email.getText().toString().matches(Constants.EMAIL_REGEX)) {
      updateInputValidity(false, email, emailError);
      return true;
    }
    if (!password.getText().toString().matches(Constants.PSWD_REGEX)) {
      updateInputValidity(false, password, passwordError);
      return true;
    }
    return false;
  }

  public void updateInputValidity(boolean isValid, EditText editText, AutoResizeTextView errorView) {
    // Index 0 of getCompoundDrawables is the left drawable, kept so only the right-hand icon
    // changes.
    Drawable startDrawable = editText.getCompoundDrawables()[0];
    // Stays null in the invalid case, which removes any earlier tick.
    Drawable endDrawable = null;
    if (isValid) {
      errorView.setVisibility(View.INVISIBLE);
      endDrawable = getResources().getDrawable(R.drawable.ic_circle_tick);
      // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
      // intrinsic size.
      endDrawable.setBounds(0, 0, endDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicHeight());
      Utils.setDrawableTint(endDrawable, greenColor);
    } else {
      editText.requestFocus();
      errorView.setVisibility(View.VISIBLE);
    }
    editText.setCompoundDrawables(startDrawable, null, endDrawable, null);
  }

  @OnClick(R.id.login_btn) void onLoginButtonClick() {
    if (promptForValidDetails()) {
      return;
    }
    Utils.hideKeyboard(this);
    // Blocks repeat submissions; only onLoginError enables it again, since success closes the
    // screen.
    loginButton.setEnabled(false);
    dialog = new NortatoProgressDialog(this);
    dialog.setCancelable(false);
    dialog.show();
    // Captured as final so the success callback stores the address that was submitted.
    final String emailText = email.getText().toString();
    final NortatoSession.LoginUser user = new NortatoSession.LoginUser();
    user.setType(NortatoSession.LoginUser.EMAIL);
    user.setEmail(emailText);
    user.setPassword(password.getText()
        .toString());
    NortatoSession session = new NortatoSession();
    session.login(user, new NortatoSession.LoginListener() {
      @Override public void onLoginSuccess() {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
        setEmailLoginInSharedPrefs();
        setEmailAddressInSharedPrefs(emailText);
        setResult(RESULT_OK);
        closeActivity();
      }

      @Override public void onLoginError(VolleyError error) {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
        loginButton.setEnabled(true);
        showErrorModal(error);
      }
    });
  }

  private void setEmailLoginInSharedPrefs() {
    // commit writes synchronously, while the email address below is saved with the asynchronous
    // apply.
    PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putBoolean(Constants.IS_EMAIL_LOGIN_KEY, true)
            .commit();
  }

  private void setEmailAddressInSharedPrefs(String email){
    PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putString(Constants.LOGIN_EMAIL_KEY, email)
            .apply();
  }

  private String getEmailAddressFromSharedPrefs(){
    return PreferenceManager.getDefaultSharedPreferences(this)
            .getString(Constants.LOGIN_EMAIL_KEY, "");
  }

  /**
   * Errors of other types, and auth failures without a response body, show no modal.
   */
  private void showErrorModal(VolleyError error) {
    // Check whether error is an AuthFailureError
    if (error instanceof AuthFailureError) {
      // Only show a modal when the response carries a body
      if (error.networkResponse != null && error.networkResponse.data != null) {
        // Decodes the body with the platform default charset.
        String response = new String(error.networkResponse.data);
        String userMessage = null;
        try {
          final JSONObject json = new JSONObject(response);
          // A missing error_code or error_desc throws into the catch, leaving userMessage null,
          // and showModal is then called with null.
          json.getString("error_code");
          userMessage = json.getString("error_desc");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        new ModalControllerImpl().showModal(userMessage);
      }
    }
  }

  @OnClick(R.id.forgot_pwd_txt) void onForgotPasswordClick() {
    Intent intent = new Intent(this, ForgottenPasswordActivity.class);
    // The email is passed on only when it matches the pattern, so the reset screen gets either a
    // well-formed address or no extra.
    if (email.getText().toString().matches(Constants.EMAIL_REGEX)) {
      intent.putExtra("email", email.getText().toString());
    }
    startActivity(intent);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
  }

  @OnClick(R.id.login_exit) void onCloseClick() {
    closeActivity();
  }

  @Override public void onBackPressed() {
    // super.onBackPressed already finishes the activity; closeActivity then applies the slide-out
    // transition and hides the keyboard.
    super.onBackPressed();
    closeActivity();
  }
  
  private void closeActivity(){
    finish();
    // 0 means no enter animation for the activity being revealed; only the exit slides out.
    overridePendingTransition(0, R.anim.bottom_slide_out);
    Utils.hideKeyboard(this);
  }
}

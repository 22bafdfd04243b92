/*
 * Binds a LoginActivity's layout views into the activity's fields, sends text edits and clicks
 * back to its methods, and undoes all of it in unbind. The constructor finds each required view
 * under the given root, casts it and stores it on the target. For every view that gets a listener
 * it also keeps a private reference, so unbind can detach that same listener later. unbind works
 * only once: it clears the target reference first, so a second call throws.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View emailView;

  /**
   * Kept so unbind can remove exactly this watcher instance, because removeTextChangedListener
   * matches the listener object it is given.
   */
  private TextWatcher emailTextWatcher;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  private View loginButtonView;

  private View forgotPasswordView;

  private View exitView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so this only works once the activity's
    // content view is set; any missing required id makes Utils.findRequiredView throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is absent, naming
    // both the field and the text callback that depend on this view.
    view = Utils.findRequiredView(source, R.id.login_email, "field 'email' and method 'afterEmailTextChanged'");
    target.email = Utils.castView(view, R.id.login_email, "field 'email'", EditText.class);
    emailView = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks exist because the
    // TextWatcher interface requires them.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterEmailTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.login_pwd, "field 'password' and method 'afterPasswordTextChanged'");
    target.password = Utils.castView(view, R.id.login_pwd, "field 'password'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterPasswordTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'emailError'", AutoResizeTextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.password_error, "field 'passwordError'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = Utils.castView(view, R.id.login_btn, "field 'loginButton'", MaterialRippleLayout.class);
    loginButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread has
    // re-enabled it after the previous click, so a fast double tap calls onLoginButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    target.loginPrimary = Utils.findRequiredViewAsType(source, R.id.login_primary, "field 'loginPrimary'", AutoResizeTextView.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", LinearLayout.class);
    // The forgot-password view gets only a click handler and no activity field, so it is held
    // solely in forgotPasswordView for unbind.
    view = Utils.findRequiredView(source, R.id.forgot_pwd_txt, "method 'onForgotPasswordClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_exit, "method 'onCloseClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });

    // The color is read through ContextCompat from the source view's context, so the lookup goes
    // through one call on every API level.
    Context context = source.getContext();
    target.greenColor = ContextCompat.getColor(context, R.color.green);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // This null check on target is what makes unbind one-shot: the reference is cleared on the
    // next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first; the listener removal below uses this binding's own view
    // references, which stay set until each listener has been detached.
    target.email = null;
    target.password = null;
    target.emailError = null;
    target.passwordError = null;
    target.loginButton = null;
    target.loginPrimary = null;
    target.passwordLayout = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    // Setting a null listener detaches the debounced handler, so a later click no longer calls
    // into the unbound activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}

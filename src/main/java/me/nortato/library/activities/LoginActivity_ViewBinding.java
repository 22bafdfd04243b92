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

/**
 * Wires LoginActivity's views, text watchers and click listeners, and undoes all of it in unbind.
 * The watcher and view references are kept in fields so unbind can detach the same instances that
 * were attached.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296354;

  private TextWatcher view2131296354TextWatcher;

  private View view2131296488;

  private TextWatcher view2131296488TextWatcher;

  private View view2131296465;

  private View view2131296603;

  private View view2131296463;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so setContentView must already have run. A missing
    // required view makes findRequiredView throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // This view is kept in a field so unbind can remove the watcher from this exact view.
    view = Utils.findRequiredView(source, R.id.login_email, "field 'email' and method 'afterEmailTextChanged'");
    target.email = Utils.castView(view, R.id.login_email, "field 'email'", EditText.class);
    view2131296354 = view;
    // Only afterTextChanged forwards to the activity. The other two callbacks do nothing.
    view2131296354TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296354TextWatcher);
    view = Utils.findRequiredView(source, R.id.login_pwd, "field 'password' and method 'afterPasswordTextChanged'");
    target.password = Utils.castView(view, R.id.login_pwd, "field 'password'", EditText.class);
    view2131296488 = view;
    view2131296488TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296488TextWatcher);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'emailError'", AutoResizeTextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.password_error, "field 'passwordError'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = Utils.castView(view, R.id.login_btn, "field 'loginButton'", MaterialRippleLayout.class);
    view2131296465 = view;
    // A debouncing listener ignores further clicks until the main thread re-enables it, so a
    // double tap calls onLoginButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    target.loginPrimary = Utils.findRequiredViewAsType(source, R.id.login_primary, "field 'loginPrimary'", AutoResizeTextView.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", LinearLayout.class);
    // This view is bound only for its click and is not stored on the activity. The field exists
    // only so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.forgot_pwd_txt, "method 'onForgotPasswordClick'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_exit, "method 'onCloseClick'");
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });

    Context context = source.getContext();
    // The colour is read once at bind time. Later theme or configuration changes are not reflected
    // until the activity binds again.
    target.greenColor = ContextCompat.getColor(context, R.color.green);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch these views, since every bound field is null.
    target.email = null;
    target.password = null;
    target.emailError = null;
    target.passwordError = null;
    target.loginButton = null;
    target.loginPrimary = null;
    target.passwordLayout = null;

    ((TextView) view2131296354).removeTextChangedListener(view2131296354TextWatcher);
    // The watcher was removed from this view just above. Dropping both references ends this
    // object's hold on the view.
    view2131296354TextWatcher = null;
    view2131296354 = null;
    ((TextView) view2131296488).removeTextChangedListener(view2131296488TextWatcher);
    view2131296488TextWatcher = null;
    view2131296488 = null;
    // Clearing the click listener stops the view from reaching the activity through the anonymous
    // listener.
    view2131296465.setOnClickListener(null);
    view2131296465 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
  }
}

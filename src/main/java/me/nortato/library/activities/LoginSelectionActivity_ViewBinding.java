/*
 * Binds the views of a LoginSelectionActivity's layout into its fields and wires five clicks to
 * its handler methods, then detaches them in unbind. The constructor looks up each required view
 * under the given root and casts views that back fields. For each clicked view it keeps a private
 * reference so unbind can remove that listener. unbind works only once: it clears the target
 * reference first, so a second call throws.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class LoginSelectionActivity_ViewBinding implements Unbinder {
  private LoginSelectionActivity target;

  private View googleButtonView;

  private View facebookButtonView;

  private View loginButtonView;

  private View outsideView;

  private View registerButtonView;

  @UiThread
  public LoginSelectionActivity_ViewBinding(LoginSelectionActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set; a
    // missing required id throws from Utils.findRequiredView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSelectionActivity_ViewBinding(final LoginSelectionActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception message when this id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.google_login_button, "field 'googleButton' and method 'onGoogleSignInClick'");
    target.googleButton = Utils.castView(view, R.id.google_login_button, "field 'googleButton'", AutoResizeTextView.class);
    googleButtonView = view;
    // The debounced listener ignores a repeat click that lands before the main thread re-enables
    // it, so one fast double tap starts one Google login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleSignInClick();
      }
    });
    // The layout containers are stored without listeners; LoginSelectionActivity hides them in
    // loyalty mode.
    target.googleButtonLayout = Utils.findRequiredViewAsType(source, R.id.google_login_layout, "field 'googleButtonLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.facebook_login_button, "field 'facebookButton' and method 'onFacebookClick'");
    target.facebookButton = Utils.castView(view, R.id.facebook_login_button, "field 'facebookButton'", AutoResizeTextView.class);
    facebookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick();
      }
    });
    target.facebookButtonLayout = Utils.findRequiredViewAsType(source, R.id.facebook_login_layout, "field 'facebookButtonLayout'", RelativeLayout.class);
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.login_bottom_view, "field 'dialogLayout'", LinearLayout.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms_and_privacy_link, "field 'terms'", TextView.class);
    // The login, outside and register views back no field, so these private references are the
    // only handles unbind has on them.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    // The outside view's click handler is what lets a tap beside the sheet cancel and close the
    // screen.
    view = Utils.findRequiredView(source, R.id.login_outside_view, "method 'onBackgroundClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterClick'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSelectionActivity target = this.target;
    // This null check on target makes unbind one-shot, because the reference is cleared on the
    // next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.googleButton = null;
    target.googleButtonLayout = null;
    target.facebookButton = null;
    target.facebookButtonLayout = null;
    target.dialogLayout = null;
    target.terms = null;

    // Clearing each click listener stops later taps from calling into the unbound activity.
    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}

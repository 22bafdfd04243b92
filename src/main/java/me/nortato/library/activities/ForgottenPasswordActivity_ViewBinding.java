/*
 * Connects ForgottenPasswordActivity to its layout. The constructor looks up the email field, the
 * error label and three clickable views in the source view, stores them on the activity or in its
 * own fields, and attaches listeners that pass text changes and clicks to the activity's methods.
 * It also reads the green colour resource into the activity. unbind can succeed only once: it
 * nulls the activity's view fields, detaches the text watcher and click listeners, and drops its
 * own references.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ForgottenPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released, so a second unbind throws.
   */
  private ForgottenPasswordActivity target;

  private View emailView;

  /**
   * Kept so unbind can remove this exact watcher, because removeTextChangedListener needs the same
   * instance that was added.
   */
  private TextWatcher emailTextWatcher;

  private View resetButtonView;

  private View remPwdTextView;

  private View exitView;

  @UiThread
  public ForgottenPasswordActivity_ViewBinding(ForgottenPasswordActivity target) {
    // Binds against the window's decor view, so every id must be findable somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgottenPasswordActivity_ViewBinding(final ForgottenPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.pwd_rec_email, "field 'email' and method 'afterEmailChanged'");
    target.email = Utils.castView(view, R.id.pwd_rec_email, "field 'email'", EditText.class);
    emailView = view;
    // Only afterTextChanged passes the text on to the activity; the other two callbacks exist
    // because the interface requires them.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEmailChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.error = Utils.findRequiredViewAsType(source, R.id.pwd_rec_error, "field 'error'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.pwd_reset_button, "method 'onResetClick'");
    resetButtonView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rem_pwd_txt, "method 'onCancelClick'");
    remPwdTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // A second, separate view also routes to onCancelClick, so both rem_pwd_txt and
    // forgot_pwd_exit cancel the screen.
    view = Utils.findRequiredView(source, R.id.forgot_pwd_exit, "method 'onCancelClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // Resolved once at bind time with the source view's context and stored as a plain colour int.
    target.greenColor = ContextCompat.getColor(source.getContext(), R.color.green);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgottenPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.error = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;

    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
    remPwdTextView.setOnClickListener(null);
    remPwdTextView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}

/*
 * Password-recovery screen. It can be prefilled from an "email" extra, and as the user types it
 * checks the text against Constants.EMAIL_REGEX, showing a green tick while it matches. On reset,
 * a matching address is posted through CustomerHttp, and the callback shows a message and closes.
 * A non-matching address shows the error view instead.
 */
package me.nortato.library.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import me.nortato.library.R;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ForgottenPasswordActivity extends FragmentActivity {

  @BindView(R.id.pwd_rec_email)
  EditText email;

  @BindColor(R.color.green)
  int greenColor;

  @BindView(R.id.pwd_rec_error)
  AutoResizeTextView error;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forgot_pwd_activity);
    ButterKnife.bind(this);

    // The field is prefilled only when the extra is present, with the cursor at the end.
    if (getIntent().getStringExtra("email") != null) {
      email.setText(getIntent().getStringExtra("email"));
      email.setSelection(email.getText().length()); // Set the cursor to the end
    }
  }


  @OnTextChanged(value = R.id.pwd_rec_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void afterEmailChanged(Editable s) {
    // String.matches needs the whole text to match. A match shows the tick and hides the error. A
    // mismatch only removes the right drawable and leaves the error view as it was, so the error
    // appears only after a reset attempt.
    if (email.getText().toString().matches(Constants.EMAIL_REGEX)) {
      updateInputValidity(true, email, error);
    } else {
      email.setCompoundDrawables(email.getCompoundDrawables()[0], null, null, null);
    }
  }

  public void updateInputValidity(boolean valid, EditText editText, final AutoResizeTextView errorView) {
    // Only the left drawable is kept, so the top and bottom drawables are cleared on every update.
    Drawable left = editText.getCompoundDrawables()[0];
    Drawable right = null;

    if (valid) {
      errorView.setVisibility(View.INVISIBLE);

      right = getResources().getDrawable(R.drawable.ic_circle_tick);
      // setCompoundDrawables uses bounds as given, so the tick needs explicit bounds at its
      // intrinsic size or it would not show correctly.
      right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
      Utils.setDrawableTint(right, greenColor);
    } else {
      errorView.setVisibility(View.VISIBLE);
    }

    editText.setCompoundDrawables(left, null, right, null);
  }

  @OnClick(R.id.pwd_reset_button)
  void onResetClick() {
    if (email.getText().toString().matches(Constants.EMAIL_REGEX)) {// validate
      // The callback from CustomerHttp shows the recovery_email_sent message and then closes the
      // screen.
      CustomerHttp.postForgotPassword(email.getText().toString(), element -> {
        Utils.showErrorToast(R.string.recovery_email_sent);
        closeActivity();
      });
    } else
      updateInputValidity(false, email, error);

  }

  /**
   * Both the remember-password text and the exit button close the screen.
   */
  @OnClick({R.id.rem_pwd_txt, R.id.forgot_pwd_exit})
  void onCancelClick() {
    closeActivity();
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed already finishes the activity. closeActivity then sets the fade-out exit
    // transition.
    super.onBackPressed();
    closeActivity();
  }

  private void closeActivity() {
    finish();
    // Passing 0 as the enter animation means no animation for the screen being revealed.
    overridePendingTransition(0, R.anim.fade_out);
  }
}

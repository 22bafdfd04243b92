/*
 * Shows a password prompt over the previous screen. It hashes the typed password and compares the
 * result with the current customer's stored hash, finishing with RESULT_OK on a match. Tapping
 * outside finishes with RESULT_CANCELED, and the back key closes the screen with a fade. The
 * activity is registered on the event bus only while it is started.
 */
package me.nortato.library.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

public class PasswordActivity extends AppCompatActivity {
	@BindView(R.id.password_edit)
	EditText passwordEditText;

	@Inject
	Bus bus;

	/**
	 * Blocks re-entry into onVerifyClick; it is cleared after a wrong password and stays set on
	 * success because the activity then finishes.
	 */
	private boolean hasConfirmBeenClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection runs first so that bus is set before onStart registers it.
		NortatoApplication.getInstance().getApplicationComponent().inject(this);

		setContentView(R.layout.password_activity);
		ButterKnife.bind(this);

		// set the dim to be 0
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// A dim amount of 0 leaves the screen behind this window at full brightness.
		layoutParams.dimAmount = 0.0f;
		getWindow().setAttributes(layoutParams);

		// Called directly so the field is focused and the keyboard shown as soon as the screen
		// opens.
		onPasswordEditTextClick();
	}

    @OnClick(R.id.password_edit)
    void onPasswordEditTextClick() {
        passwordEditText.requestFocus();
        Utils.showSoftKeyboard(this);
    }

    @OnEditorAction(R.id.password_edit)
    boolean onPasswordKeyboardGo(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onVerifyClick();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the check.
        return false;
    }

    @OnClick(R.id.password_submit_button)
    void onVerifyClick() {
		if (hasConfirmBeenClicked) {
			return;
		}
		hasConfirmBeenClicked = true;

		// The hashes are compared as strings; on a mismatch the field is cleared and refocused and
		// the guard is lifted so the user can try again.
		if (!Auth.getPasswordHash(passwordEditText.getText().toString()).equals(NortatoSession.getCurrentCustomer().getPasswordHash())) {
			Utils.showErrorToast(R.string.password_incorrect);
			passwordEditText.setText("");
			passwordEditText.requestFocus();
			hasConfirmBeenClicked = false;
			return;
		}

		Utils.hideKeyboard(PasswordActivity.this, passwordEditText);

		setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, R.anim.fade_out);

	}

	@OnClick(R.id.password_submit_button)
	void onLoginClick() {
	}

    @OnClick(R.id.password_outside_view)
    void onBackgroundClick() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Posting defers finish until after this key event has returned, and returning true
			// stops the default back handling; no result is set on this path.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					finish();
					overridePendingTransition(0, R.anim.fade_out);
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		bus.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		bus.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

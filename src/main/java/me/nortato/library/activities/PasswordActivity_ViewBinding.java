/*
 * Attaches a PasswordActivity to its views. The password field gets both a click handler and an
 * editor-action handler, and the submit button and the outside area get click handlers. The three
 * views are kept so unbind can detach every listener and clear the activity's field. unbind throws
 * if it runs a second time.
 */
package me.nortato.library.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class PasswordActivity_ViewBinding implements Unbinder {
    private PasswordActivity target;

    private View passwordEditView;

    private View submitButtonView;

    private View outsideView;

    @UiThread
    public PasswordActivity_ViewBinding(PasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.password_edit, "field 'passwordEditText', method 'onPasswordEditTextClick', and method 'onPasswordKeyboardGo'");
        target.passwordEditText = Utils.castView(view, R.id.password_edit, "field 'passwordEditText'", EditText.class);
        passwordEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordEditTextClick();
            }
        });
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onPasswordKeyboardGo(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.password_submit_button, "method 'onVerifyClick' and method 'onLoginClick'");
        submitButtonView = view;
        // One listener calls both handlers bound to this id in this order, so onVerifyClick runs
        // first on each click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyClick();
                target.onLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.password_outside_view, "method 'onBackgroundClick'");
        outsideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackgroundClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordEditText = null;

        passwordEditView.setOnClickListener(null);
        ((TextView) passwordEditView).setOnEditorActionListener(null);
        passwordEditView = null;
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        outsideView.setOnClickListener(null);
        outsideView = null;
    }
}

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

    private View view7f090213;

    private View view7f090217;

    private View view7f090216;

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
        view7f090213 = view;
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
        view7f090217 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyClick();
                target.onLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.password_outside_view, "method 'onBackgroundClick'");
        view7f090216 = view;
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

        view7f090213.setOnClickListener(null);
        ((TextView) view7f090213).setOnEditorActionListener(null);
        view7f090213 = null;
        view7f090217.setOnClickListener(null);
        view7f090217 = null;
        view7f090216.setOnClickListener(null);
        view7f090216 = null;
    }
}

/*
 * Binds FeedbackActivity. It casts the support WebView into the activity's field and sends
 * debounced clicks on the close view to onCloseClick. unbind, allowed only once, clears the field
 * and detaches the listener.
 */
package me.nortato.library.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View feedbackCloseView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.support_webview, "field 'supportWebView'");
    target.supportWebView = Utils.castView(view, R.id.support_webview, "field 'supportWebView'", WebView.class);
    // The close view is bound only for its click. It is stored here so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.feedback_close, "method 'onCloseClick'");
    feedbackCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // Setting target to null makes unbind single-use, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supportWebView = null;

    feedbackCloseView.setOnClickListener(null);
    feedbackCloseView = null;
  }
}

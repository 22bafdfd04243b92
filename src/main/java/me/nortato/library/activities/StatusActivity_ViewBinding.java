/*
 * Connects StatusActivity's layout to its fields. Each required view is looked up by id under the
 * source view, cast to its widget type and stored on the activity. The three buttons get debounced
 * listeners that call the activity's handlers. Binding must run after the layout exists. unbind
 * runs at most once, and leaves the activity's fields null and the buttons without listeners.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.StarBar;
import me.nortato.library.other.ui.StatusBar;
import me.nortato.library.other.ui.TipBar;

/**
 * Binds StatusActivity's views and its three click handlers (back, close order, review order), and
 * lets unbind() clear them again.
 */
public class StatusActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null marks the binding as already
   * released.
   */
  private StatusActivity target;

  /**
   * The three view fields keep the clickable views only so unbind can remove their listeners once
   * the activity's fields are gone.
   */
  private View backButtonView;

  private View closeButtonView;

  private View reviewButtonView;

  @UiThread
  public StatusActivity_ViewBinding(StatusActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatusActivity_ViewBinding(final StatusActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and the handler, and Butter Knife puts it in the exception
    // when the id is not found in the layout.
    view = Utils.findRequiredView(source, R.id.status_back_btn, "field 'backButton' and method 'onBackClick'");
    // castView checks the found view's type, so changing the layout to another widget fails here
    // with a clear message rather than later with a plain cast error.
    target.backButton = Utils.castView(view, R.id.status_back_btn, "field 'backButton'", MaterialMenuView.class);
    backButtonView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.venueName = Utils.findRequiredViewAsType(source, R.id.status_venue_name, "field 'venueName'", AutoResizeTextView.class);
    target.collectionCode = Utils.findRequiredViewAsType(source, R.id.status_collection_code, "field 'collectionCode'", AutoResizeTextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", AutoResizeTextView.class);
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_progress, "field 'statusBar'", StatusBar.class);
    target.tipBar = Utils.findRequiredViewAsType(source, R.id.status_tip_bar, "field 'tipBar'", TipBar.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.status_star_bar, "field 'starBar'", StarBar.class);
    view = Utils.findRequiredView(source, R.id.status_close_button, "field 'closeButton' and method 'onCloseOrderClick'");
    target.closeButton = Utils.castView(view, R.id.status_close_button, "field 'closeButton'", AutoResizeTextView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseOrderClick();
      }
    });
    target.card = Utils.findRequiredViewAsType(source, R.id.status_card, "field 'card'", LinearLayout.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.status_loading, "field 'loadingSpinner'", LottieAnimationView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.status_error, "field 'errorView'", LinearLayout.class);
    // The review button gets only a click handler and no field on the target.
    view = Utils.findRequiredView(source, R.id.status_review_button, "method 'onReviewOrderClick'");
    reviewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviewOrderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusActivity target = this.target;
    // A second call stops here, before reaching the view fields below, which the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.venueName = null;
    target.collectionCode = null;
    target.statusText = null;
    target.statusBar = null;
    target.tipBar = null;
    target.starBar = null;
    target.closeButton = null;
    target.card = null;
    target.loadingSpinner = null;
    target.errorView = null;

    // Removing the listeners drops the anonymous classes, which hold the activity, from the views.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    reviewButtonView.setOnClickListener(null);
    reviewButtonView = null;
  }
}

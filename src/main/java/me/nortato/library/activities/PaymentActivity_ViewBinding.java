/*
 * Looks up each view by id under a root view, casts it to the field's type and assigns it into the
 * activity, then wires three clicks to the activity's handlers. Construct it after the content
 * view is set. Call unbind once, before the activity's views are discarded; after that every bound
 * field on the activity is null and the three clickable views have no listener.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.viewpagerindicator.CirclePageIndicator;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.LockableViewPager;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * Binds every @BindView field of PaymentActivity and its three @OnClick handlers (pay, back and
 * the total's error icon). unbind() clears them again.
 */
public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private PaymentActivity target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View payButtonView;

  private View backButtonView;

  private View orderTotalErrorView;

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // The decor view is the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. The one-argument constructor passes the decor view.
   */
  @UiThread
  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so one lookup serves both the field and its listener.
    View view;
    // findRequiredView throws if the id is absent from the layout. The quoted description names the
    // field and method in that error.
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.cash_layout, "field 'cashLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.venue_name_txt, "field 'title'", AutoResizeTextView.class);
    target.orderTotal = Utils.findRequiredViewAsType(source, R.id.order_total_txt, "field 'orderTotal'", AutoResizeTextView.class);
    target.paymentText = Utils.findRequiredViewAsType(source, R.id.payment_text, "field 'paymentText'", TextView.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.order_loading, "field 'loadingSpinner'", LottieAnimationView.class);
    // The description names both the field and the handler, because a missing id breaks both.
    view = Utils.findRequiredView(source, R.id.payment_btn, "field 'postOrderButton' and method 'onPayClick'");
    // castView fails with an error naming the field if the view is not an AutoResizeTextView.
    target.postOrderButton = Utils.castView(view, R.id.payment_btn, "field 'postOrderButton'", AutoResizeTextView.class);
    payButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps does not post the
    // order twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This uses the final constructor parameter, not this.target, so the listener keeps
        // reaching the activity even after unbind nulls the field. That is why unbind also removes
        // the listeners.
        target.onPayClick();
      }
    });
    target.receiptContent = Utils.findRequiredViewAsType(source, R.id.receipt_content, "field 'receiptContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.payment_bck_btn, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.payment_bck_btn, "field 'backButton'", MaterialMenuView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.cardViewPager = Utils.findRequiredViewAsType(source, R.id.card_pager, "field 'cardViewPager'", LockableViewPager.class);
    target.selectedCardIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'selectedCardIndicator'", CirclePageIndicator.class);
    // The error icon next to the total is both a bound field and a click target.
    view = Utils.findRequiredView(source, R.id.order_total_error, "field 'orderTotalError' and method 'errorClick'");
    target.orderTotalError = Utils.castView(view, R.id.order_total_error, "field 'orderTotalError'", ImageView.class);
    orderTotalErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
    target.selectDispatchTypeText = Utils.findRequiredViewAsType(source, R.id.pay_select_delivery_blurb, "field 'selectDispatchTypeText'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled before the activity's fields are cleared.
    PaymentActivity target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views of this layout.
    target.cardLayout = null;
    target.cashLayout = null;
    target.title = null;
    target.orderTotal = null;
    target.paymentText = null;
    target.loadingSpinner = null;
    target.postOrderButton = null;
    target.receiptContent = null;
    target.backButton = null;
    target.cardViewPager = null;
    target.selectedCardIndicator = null;
    target.orderTotalError = null;
    target.selectDispatchTypeText = null;

    // Clearing the listeners stops the views from keeping the activity reachable after unbind.
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    orderTotalErrorView.setOnClickListener(null);
    orderTotalErrorView = null;
  }
}

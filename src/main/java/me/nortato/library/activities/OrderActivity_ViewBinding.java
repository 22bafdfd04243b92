/*
 * Connects an OrderActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields. It wires five clickable views to the activity's click
 * handlers and loads the minimum-order string from resources. The clickable views are also kept
 * here so unbind can detach their listeners, after which it clears every view field on the
 * activity. The constructor needs the activity's content already in place, and unbind may run only
 * once.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class OrderActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private OrderActivity target;

  /**
   * Clickable views are held here as well as on the activity so unbind can remove their listeners,
   * including the minimum-ok view that has no activity field.
   */
  private View backButtonView;

  private View minimumOkView;

  private View emptyButtonView;

  private View paymentButtonView;

  private View orderTotalErrorView;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole
    // hierarchy can be found; the content must already be inflated or the required lookups below
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the quoted field or method when the id
    // is absent from source, and the typed variant also throws when the view is not of the given
    // class.
    target.orderTotal = Utils.findRequiredViewAsType(source, R.id.order_total_txt, "field 'orderTotal'", AutoResizeTextView.class);
    // Clickable views are found once as a plain View and then cast for the field, so one instance
    // carries both the activity field and the click listener.
    view = Utils.findRequiredView(source, R.id.order_bck_btn, "field 'backButton' and method 'backClick'");
    target.backButton = Utils.castView(view, R.id.order_bck_btn, "field 'backButton'", MaterialMenuView.class);
    backButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap runs backClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    target.emptyButtonLayout = Utils.findRequiredViewAsType(source, R.id.order_empty_btn_layout, "field 'emptyButtonLayout'", MaterialRippleLayout.class);
    view = Utils.findRequiredView(source, R.id.order_empty_btn, "field 'emptyButton' and method 'emptyClick'");
    target.emptyButton = Utils.castView(view, R.id.order_empty_btn, "field 'emptyButton'", RelativeLayout.class);
    emptyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emptyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_payment_btn, "field 'paymentButton' and method 'payClick'");
    target.paymentButton = Utils.castView(view, R.id.order_payment_btn, "field 'paymentButton'", AutoResizeTextView.class);
    paymentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payClick();
      }
    });
    target.emptyBasketLayout = Utils.findRequiredViewAsType(source, R.id.order_error_view, "field 'emptyBasketLayout'", LinearLayout.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name_txt, "field 'venueName'", AutoResizeTextView.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.order_loading, "field 'loadingSpinner'", LottieAnimationView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.order_product_list, "field 'productList'", ListView.class);
    target.feesList = Utils.findRequiredViewAsType(source, R.id.order_fees_list, "field 'feesList'", ListView.class);
    target.orderMinimumLayout = Utils.findRequiredViewAsType(source, R.id.order_minimum_layout, "field 'orderMinimumLayout'", FrameLayout.class);
    target.orderMinimumText = Utils.findRequiredViewAsType(source, R.id.order_minimum_text, "field 'orderMinimumText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order_total_error, "field 'orderTotalError' and method 'errorClick'");
    target.orderTotalError = Utils.castView(view, R.id.order_total_error, "field 'orderTotalError'", ImageView.class);
    orderTotalErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
    target.receiptContent = Utils.findRequiredViewAsType(source, R.id.receipt_content, "field 'receiptContent'", LinearLayout.class);
    // This view is bound only for its click handler and has no activity field, so minimumOkView is
    // the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.order_minimum_ok, "method 'minimumOkClick'");
    minimumOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minimumOkClick();
      }
    });

    // Resources come from the source view's context, so the string follows that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.orderMinimumString = res.getString(R.string.order_minimum_amount);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderActivity target = this.target;
    // A second unbind finds target already null and fails fast instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTotal = null;
    target.backButton = null;
    target.buttons = null;
    target.emptyButtonLayout = null;
    target.emptyButton = null;
    target.paymentButton = null;
    target.emptyBasketLayout = null;
    target.venueName = null;
    target.loadingSpinner = null;
    target.productList = null;
    target.feesList = null;
    target.orderMinimumLayout = null;
    target.orderMinimumText = null;
    target.orderTotalError = null;
    target.receiptContent = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // captures the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    emptyButtonView.setOnClickListener(null);
    emptyButtonView = null;
    paymentButtonView.setOnClickListener(null);
    paymentButtonView = null;
    orderTotalErrorView.setOnClickListener(null);
    orderTotalErrorView = null;
    minimumOkView.setOnClickListener(null);
    minimumOkView = null;
  }
}

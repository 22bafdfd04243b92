/*
 * Binds an OrderOptionsFragment's view fields to children of a source view and routes clicks on
 * five of them to the fragment's handlers. The constructor looks up each view by id, casts it
 * where the field has a narrower type, and keeps the clickable views in its own fields. unbind
 * later clears the fragment's fields, detaches those listeners and drops the references, and it
 * can succeed only once per binding.
 */
package me.nortato.library.fragments;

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

import me.nortato.library.R;
import me.nortato.library.other.ui.OrderOptionCheckbox;

public class OrderOptionsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as already
   * cleared.
   */
  private OrderOptionsFragment target;

  /**
   * These five fields keep the views that received click listeners, so unbind can still remove the
   * listeners after the fragment's own fields are nulled.
   */
  private View collectionCheckboxView;

  private View tableCheckboxView;

  private View deliveryCheckboxView;

  private View discountView;

  private View specialRequestView;

  @UiThread
  public OrderOptionsFragment_ViewBinding(final OrderOptionsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting this description when the id is absent from
    // source, so a layout missing any of these ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.collection_checkbox, "field 'collectionCheckbox' and method 'onCollectionClick'");
    target.collectionCheckbox = Utils.castView(view, R.id.collection_checkbox, "field 'collectionCheckbox'", OrderOptionCheckbox.class);
    collectionCheckboxView = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession before
    // calling doClick, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.table_checkbox, "field 'tableCheckbox' and method 'onTableClick'");
    target.tableCheckbox = Utils.castView(view, R.id.table_checkbox, "field 'tableCheckbox'", OrderOptionCheckbox.class);
    tableCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTableClick();
      }
    });
    // tableLine gets no cast and no listener, so a view of any type under this id is accepted.
    target.tableLine = Utils.findRequiredView(source, R.id.table_deliv_line, "field 'tableLine'");
    view = Utils.findRequiredView(source, R.id.delivery_checkbox, "field 'deliveryCheckbox' and method 'onDeliveryAddressClick'");
    target.deliveryCheckbox = Utils.castView(view, R.id.delivery_checkbox, "field 'deliveryCheckbox'", OrderOptionCheckbox.class);
    deliveryCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_code_checkbox_view, "field 'discountLayout' and method 'onDiscountClick'");
    target.discountLayout = Utils.castView(view, R.id.discount_code_checkbox_view, "field 'discountLayout'", RelativeLayout.class);
    discountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscountClick();
      }
    });
    // Views with no click handler are found and cast in one step and are not kept here, so unbind
    // only nulls the fragment's field for them.
    target.discountText = Utils.findRequiredViewAsType(source, R.id.discount_code_checkbox_text, "field 'discountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.special_request_checkbox_view, "field 'specialRequestLayout' and method 'onSpecialRequestClick'");
    target.specialRequestLayout = Utils.castView(view, R.id.special_request_checkbox_view, "field 'specialRequestLayout'", RelativeLayout.class);
    specialRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpecialRequestClick();
      }
    });
    target.specialRequestText = Utils.findRequiredViewAsType(source, R.id.special_request_checkbox_text, "field 'specialRequestText'", TextView.class);
    target.additionalTipLayout = Utils.findRequiredViewAsType(source, R.id.additional_tip_checkbox_view, "field 'additionalTipLayout'", LinearLayout.class);
    target.mAdditionalTipText = Utils.findRequiredViewAsType(source, R.id.additional_tip_checkbox_text, "field 'mAdditionalTipText'", TextView.class);
    target.additionalTipCheckbox = Utils.findRequiredViewAsType(source, R.id.additional_tip_checkbox_image, "field 'additionalTipCheckbox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first means a second call finds null and throws
    // instead of repeating the work.
    OrderOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectionCheckbox = null;
    target.tableCheckbox = null;
    target.tableLine = null;
    target.deliveryCheckbox = null;
    target.discountLayout = null;
    target.discountText = null;
    target.specialRequestLayout = null;
    target.specialRequestText = null;
    target.additionalTipLayout = null;
    target.mAdditionalTipText = null;
    target.additionalTipCheckbox = null;

    // Removing the listeners from the kept views stops those views from holding the anonymous
    // listeners, which capture the fragment.
    collectionCheckboxView.setOnClickListener(null);
    collectionCheckboxView = null;
    tableCheckboxView.setOnClickListener(null);
    tableCheckboxView = null;
    deliveryCheckboxView.setOnClickListener(null);
    deliveryCheckboxView = null;
    discountView.setOnClickListener(null);
    discountView = null;
    specialRequestView.setOnClickListener(null);
    specialRequestView = null;
  }
}

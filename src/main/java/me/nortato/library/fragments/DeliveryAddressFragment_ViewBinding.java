/*
 * The constructor takes the fragment and its root view. It looks up the four EditTexts and assigns
 * them to the fragment's fields, attaches a debounced listener on the confirm view that calls
 * onConfirmClick, and loads the invalid-field string. unbind undoes the view bindings exactly
 * once: it clears the target reference, the EditText fields and the click listener, and a second
 * call throws.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

/**
 * Binds DeliveryAddressFragment's four address fields, the confirm click and the invalid-field
 * message. Every view is required, so a missing id throws while binding.
 */
public class DeliveryAddressFragment_ViewBinding implements Unbinder {
  private DeliveryAddressFragment target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View confirmView;

  @UiThread
  public DeliveryAddressFragment_ViewBinding(final DeliveryAddressFragment target, View source) {
    this.target = target;

    View view;
    target.unitNumberEdit = Utils.findRequiredViewAsType(source, R.id.delivery_unit_edit, "field 'unitNumberEdit'", EditText.class);
    target.streetAddressEdit = Utils.findRequiredViewAsType(source, R.id.delivery_street_edit, "field 'streetAddressEdit'", EditText.class);
    target.cityEdit = Utils.findRequiredViewAsType(source, R.id.delivery_city_edit, "field 'cityEdit'", EditText.class);
    target.postCodeEdit = Utils.findRequiredViewAsType(source, R.id.delivery_postcode_edit, "field 'postCodeEdit'", EditText.class);
    // The confirm view gets only a click handler and no field on the target.
    view = Utils.findRequiredView(source, R.id.delivery_address_confirm, "method 'onConfirmClick'");
    confirmView = view;
    // Drops repeated clicks that arrive before the first has been handled, so a quick double tap
    // does not confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.invalidField = res.getString(R.string.delivery_address_invalid);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so a second unbind hits the check above and throws instead of
    // clearing again.
    this.target = null;

    target.unitNumberEdit = null;
    target.streetAddressEdit = null;
    target.cityEdit = null;
    // invalidField is a String rather than a view, so it is left in place.
    target.postCodeEdit = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

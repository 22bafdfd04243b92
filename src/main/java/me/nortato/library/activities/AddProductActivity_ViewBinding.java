/*
 * Connects an AddProductActivity to the views in its layout. The constructor looks up each view by
 * its resource id, stores it in a field of the activity, and attaches click listeners that call
 * the activity's handler methods. unbind undoes both steps and can succeed only once; it must not
 * run before the constructor has finished. Nothing here reads or changes product data; all of that
 * is left to the activity.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.TriangleView;

public class AddProductActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the binding as already cleared, and a
   * second unbind call then throws.
   */
  private AddProductActivity target;

  /**
   * This field and the six view fields below keep the views that got click listeners, so unbind
   * can detach those listeners.
   */
  private View backgroundView;

  private View productDescriptionView;

  private View addToCartButtonView;

  private View cancelButtonView;

  private View increaseButtonView;

  private View decreaseButtonView;

  private View infoClickAreaView;

  @UiThread
  public AddProductActivity_ViewBinding(AddProductActivity target) {
    // Uses the window's decor view as the search root, so any view anywhere in the activity's
    // window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddProductActivity_ViewBinding(final AddProductActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click listener; it is also stored in a
    // field of this binding so unbind can remove the listener.
    View view;
    // findRequiredViewAsType throws if the id is not found or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.container = Utils.findRequiredViewAsType(source, R.id.add_product_container, "field 'container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_product_layout, "field 'background' and method 'backgroundClick'");
    target.background = Utils.castView(view, R.id.add_product_layout, "field 'background'", RelativeLayout.class);
    backgroundView = view;
    // Each listener calls back into the captured target. The library's DebouncingOnClickListener
    // drops a click that arrives before clicks are re-enabled on a later main-thread pass, which
    // prevents double taps from running a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backgroundClick();
      }
    });
    // The description text and the info click area further down both run toggleInfoPanel, so
    // either one opens or closes the same panel.
    view = Utils.findRequiredView(source, R.id.desc_info_txt, "field 'productDescription' and method 'toggleInfoPanel'");
    target.productDescription = Utils.castView(view, R.id.desc_info_txt, "field 'productDescription'", TextView.class);
    productDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleInfoPanel();
      }
    });
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name_txt, "field 'productName'", AutoResizeTextView.class);
    target.productQuantity = Utils.findRequiredViewAsType(source, R.id.product_quant_txt, "field 'productQuantity'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price_txt, "field 'productPrice'", AutoResizeTextView.class);
    target.modifierCategoryHolder = Utils.findRequiredViewAsType(source, R.id.mods_container, "field 'modifierCategoryHolder'", LinearLayout.class);
    target.modifierScrollView = Utils.findRequiredViewAsType(source, R.id.mods_scroll, "field 'modifierScrollView'", ScrollView.class);
    // The add-to-cart button is a MaterialRippleLayout, not a Button. Its label is the separate
    // addToCartButtonText view bound just after it.
    view = Utils.findRequiredView(source, R.id.add_to_cart_btn, "field 'addToCartButton' and method 'addClick'");
    target.addToCartButton = Utils.castView(view, R.id.add_to_cart_btn, "field 'addToCartButton'", MaterialRippleLayout.class);
    addToCartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    target.addToCartButtonText = Utils.findRequiredViewAsType(source, R.id.add_to_cart_btn_text, "field 'addToCartButtonText'", AutoResizeTextView.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttonsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelButton' and method 'cancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_btn, "field 'cancelButton'", MaterialRippleLayout.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    // The increase and decrease controls are TriangleViews, and their clicks go to upButtonClick
    // and downButtonClick on the activity.
    view = Utils.findRequiredView(source, R.id.inc_btn, "field 'increaseButton' and method 'upButtonClick'");
    target.increaseButton = Utils.castView(view, R.id.inc_btn, "field 'increaseButton'", TriangleView.class);
    increaseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dec_btn, "field 'decreaseButton' and method 'downButtonClick'");
    target.decreaseButton = Utils.castView(view, R.id.dec_btn, "field 'decreaseButton'", TriangleView.class);
    decreaseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downButtonClick();
      }
    });
    target.fade = Utils.findRequiredViewAsType(source, R.id.desc_info_fade, "field 'fade'", ImageView.class);
    // This area has no field on the activity, so infoClickAreaView is the only reference unbind can
    // use to remove its listener. It calls the same toggleInfoPanel as the description text.
    view = Utils.findRequiredView(source, R.id.info_click_area, "method 'toggleInfoPanel'");
    infoClickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleInfoPanel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work. If a later
    // step throws, a retried unbind fails fast instead of clearing things twice.
    AddProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fifteen activity fields the constructor set. After this, code in the
    // activity that reads these fields sees null.
    target.container = null;
    target.background = null;
    target.productDescription = null;
    target.productName = null;
    target.productQuantity = null;
    target.productPrice = null;
    target.modifierCategoryHolder = null;
    target.modifierScrollView = null;
    target.addToCartButton = null;
    target.addToCartButtonText = null;
    target.buttonsLayout = null;
    target.cancelButton = null;
    target.increaseButton = null;
    target.decreaseButton = null;
    target.fade = null;

    // Removing each listener matters because every listener holds a reference to the activity. A
    // view that outlives the activity would otherwise keep the activity in memory and could call
    // its handlers after unbind. The view fields are then nulled so this binding holds no views.
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    productDescriptionView.setOnClickListener(null);
    productDescriptionView = null;
    addToCartButtonView.setOnClickListener(null);
    addToCartButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    increaseButtonView.setOnClickListener(null);
    increaseButtonView = null;
    decreaseButtonView.setOnClickListener(null);
    decreaseButtonView = null;
    infoClickAreaView.setOnClickListener(null);
    infoClickAreaView = null;
  }
}

/*
 * Connects ModalActivity's layout views to its fields and sends four views' clicks to its
 * handlers, with both the close button and the outside area calling onCloseButtonClick. The
 * constructor looks up each required view under a root view, casts it where a field is bound and
 * keeps the clickable views in private fields. unbind may run only once; it clears the activity's
 * view fields and detaches each of the four listeners.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the binding as already cleared.
   */
  private ModalActivity target;

  private View buttonOkView;

  /**
   * Holds the button_view_layout view, the one bound to the order button handler, so its listener
   * can be removed.
   */
  private View viewOrderButtonView;

  private View closeView;

  private View outsideView;

  @UiThread
  public ModalActivity_ViewBinding(ModalActivity target) {
    // Lookups start from the window's decor view, so the activity's content must already be set or
    // the required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModalActivity_ViewBinding(final ModalActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.modal_title, "field 'title'", AutoResizeTextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.modal_message, "field 'desc'", AutoResizeTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.modal_image, "field 'image'", ImageView.class);
    // Throws if button_ok is missing; the message names both the buttonOk field and the
    // onButtonOkClick method.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onButtonOkClick'");
    target.buttonOk = Utils.castView(view, R.id.button_ok, "field 'buttonOk'", AutoResizeTextView.class);
    buttonOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_view_layout, "field 'buttonView' and method 'onButtonViewClick'");
    target.buttonView = Utils.castView(view, R.id.button_view_layout, "field 'buttonView'", MaterialRippleLayout.class);
    viewOrderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClick();
      }
    });
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.modal_background_view, "field 'backgroundView'", CardView.class);
    // Only the handler is bound to the close button; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.modal_close, "method 'onCloseButtonClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
    // The outside area calls the same handler as the close button, so tapping outside the card
    // closes the modal.
    view = Utils.findRequiredView(source, R.id.modal_outside_view, "method 'onCloseButtonClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModalActivity target = this.target;
    // A second unbind throws instead of failing on the already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.image = null;
    target.buttonOk = null;
    target.buttonView = null;
    target.backgroundView = null;

    // Each listener captures the activity, so removing all four stops these views from keeping the
    // finished activity reachable.
    buttonOkView.setOnClickListener(null);
    buttonOkView = null;
    viewOrderButtonView.setOnClickListener(null);
    viewOrderButtonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
  }
}

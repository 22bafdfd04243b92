/*
 * Connects a ConfirmationModalFragment to its inflated layout. The constructor fills the five view
 * fields and sends taps on btn_yes to onConfirmClick, while btn_no and dialog_outside_view both go
 * to onCancelClick. Each clickable view is kept here so unbind can clear its listener after the
 * fragment's fields are nulled. unbind may run only once; a second call throws.
 */
package me.nortato.library.fragments.confirmations;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ConfirmationModalFragment_ViewBinding implements Unbinder {
  private ConfirmationModalFragment target;

  private View cancelButtonView;

  private View confirmButtonView;

  private View outsideView;

  @UiThread
  public ConfirmationModalFragment_ViewBinding(final ConfirmationModalFragment target,
      View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", AutoResizeTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", AutoResizeTextView.class);
    // A missing id or a view of the wrong type throws here, so the layout must provide every bound
    // id.
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.btn_no, "field 'cancelButton'", AutoResizeTextView.class);
    cancelButtonView = view;
    // The debouncing listener ignores a tap that follows another too closely, so one quick double
    // tap cannot dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = Utils.castView(view, R.id.btn_yes, "field 'confirmButton'", AutoResizeTextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.dialog_image, "field 'image'", ImageView.class);
    // dialog_outside_view has no fragment field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.dialog_outside_view, "method 'onCancelClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmationModalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.title = null;
    target.cancelButton = null;
    target.confirmButton = null;
    target.image = null;

    // Clearing the listeners stops later taps from calling into the fragment after its views are
    // released.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
  }
}

/*
 * Connects a SpecialRequestFragment to its inflated layout. The constructor finds the note field
 * and the confirm and cancel views by id, stores them in the fragment's fields, and attaches
 * debounced click listeners that call onConfirmClick and onClearClick. unbind undoes all of this
 * and may run only once, because a second call throws. The two clickable views are also kept here,
 * so their listeners can still be detached after the fragment's fields are nulled.
 */
package me.nortato.library.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SpecialRequestFragment_ViewBinding implements Unbinder {
  private SpecialRequestFragment target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public SpecialRequestFragment_ViewBinding(final SpecialRequestFragment target, View source) {
    this.target = target;

    View view;
    target.noteEdit = Utils.findRequiredViewAsType(source, R.id.special_request_note, "field 'noteEdit'", EditText.class);
    // A missing id, or a view of the wrong type in castView, throws at bind time. So the layout
    // must contain all three ids with matching types.
    view = Utils.findRequiredView(source, R.id.special_request_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = Utils.castView(view, R.id.special_request_confirm, "field 'confirm'", AutoResizeTextView.class);
    confirmView = view;
    // The debouncing listener drops a tap that comes too soon after another, so a quick double tap
    // does not confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.special_request_cancel, "field 'cancel' and method 'onClearClick'");
    target.cancel = Utils.castView(view, R.id.special_request_cancel, "field 'cancel'", AutoResizeTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialRequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteEdit = null;
    target.confirm = null;
    target.cancel = null;

    // Detaching the listeners stops a later tap from calling into a fragment whose view fields are
    // now null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

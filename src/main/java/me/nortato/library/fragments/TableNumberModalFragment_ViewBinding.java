/*
 * Connects a TableNumberModalFragment to its inflated view and resources. The constructor fills
 * the fragment's view fields and sends text changes on the table field to afterTextChanged. It
 * routes the confirm button to onConfirmClick and both the cancel button and table_outside_view to
 * onCancelClick. It also reads the table string and the table_number_alpha flag from resources.
 * Every listener is held in a field so that unbind can detach it, and unbind may run only once.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class TableNumberModalFragment_ViewBinding implements Unbinder {
  private TableNumberModalFragment target;

  private View tableEditView;

  /**
   * Kept so that unbind removes exactly this watcher; a TextView can hold several watchers.
   */
  private TextWatcher tableEditTextWatcher;

  private View confirmButtonView;

  private View cancelButtonView;

  private View outsideView;

  @UiThread
  public TableNumberModalFragment_ViewBinding(final TableNumberModalFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.table_edit, "field 'inputField' and method 'afterTextChanged'");
    target.inputField = Utils.castView(view, R.id.table_edit, "field 'inputField'", EditText.class);
    tableEditView = view;
    // Only the after-change callback is forwarded, passing the field's Editable. The other two
    // callbacks are left empty.
    tableEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(tableEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.table_confirm_button, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = Utils.castView(view, R.id.table_confirm_button, "field 'confirmButton'", MaterialRippleLayout.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.table_cancel_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.table_cancel_button, "field 'cancelButton'", MaterialRippleLayout.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // This label only gets a field; it has no listener, so unbind just nulls it.
    target.confirmButtonText = Utils.findRequiredViewAsType(source, R.id.table_confirm_button_text, "field 'confirmButtonText'", AutoResizeTextView.class);
    // table_outside_view has no field on the fragment. Only its click is bound, and it shares
    // onCancelClick with the cancel button.
    view = Utils.findRequiredView(source, R.id.table_outside_view, "method 'onCancelClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // The resource values are read once at bind time from the view's context, so they match the
    // configuration the view was inflated with.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.allowAlphaInTable = res.getBoolean(R.bool.table_number_alpha);
    target.table = res.getString(R.string.table);
  }

  @Override
  @CallSuper
  public void unbind() {
    TableNumberModalFragment target = this.target;
    // A second unbind throws rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputField = null;
    target.confirmButton = null;
    target.cancelButton = null;
    target.confirmButtonText = null;

    ((TextView) tableEditView).removeTextChangedListener(tableEditTextWatcher);
    tableEditTextWatcher = null;
    tableEditView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
  }
}

/*
 * Connects the discount-code modal's views to fields of DiscountCodeModalFragment and routes their
 * text changes and clicks to the fragment's handlers, through ButterKnife's Unbinder contract. The
 * constructor looks up each required view by id in source, stores it on the target, and keeps the
 * views that carry listeners so unbind can detach exactly those listeners. It also copies one
 * integer and one string resource into the target. unbind reverses the wiring and may run only
 * once per binding.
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

public class DiscountCodeModalFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null is the marker that the bindings have been cleared, so a second unbind
   * fails.
   */
  private DiscountCodeModalFragment target;

  private View discountEditView;

  /**
   * Kept so unbind can remove this exact watcher instance from the same view it was added to.
   */
  private TextWatcher discountEditTextWatcher;

  private View confirmButtonView;

  private View cancelButtonView;

  private View outsideView;

  @UiThread
  public DiscountCodeModalFragment_ViewBinding(final DiscountCodeModalFragment target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and handler and is used in the error raised when the
    // id is absent from source.
    view = Utils.findRequiredView(source, R.id.discount_edit, "field 'inputField' and method 'afterTextChanged'");
    target.inputField = Utils.castView(view, R.id.discount_edit, "field 'inputField'", EditText.class);
    discountEditView = view;
    // Only afterTextChanged forwards to the fragment; the other two callbacks are deliberately
    // empty.
    discountEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(discountEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.discount_confirm_button, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = Utils.castView(view, R.id.discount_confirm_button, "field 'confirmButton'", MaterialRippleLayout.class);
    confirmButtonView = view;
    // The debouncing listener ignores repeat taps that arrive before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_cancel_button, "field 'cancelButton' and method 'onClearCodeClick'");
    target.cancelButton = Utils.castView(view, R.id.discount_cancel_button, "field 'cancelButton'", MaterialRippleLayout.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCodeClick();
      }
    });
    target.confirmButtonText = Utils.findRequiredViewAsType(source, R.id.discount_confirm_button_text, "field 'confirmButtonText'", AutoResizeTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.discount_title, "field 'title'", AutoResizeTextView.class);
    // The outside view gets a click handler but no field on the target, so only this binding holds
    // it.
    view = Utils.findRequiredView(source, R.id.discount_outside_view, "method 'onBackgroundClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The resource value is read once at bind time, so it becomes the fragment's maximum code
    // length.
    target.discountCodeMaxLength = res.getInteger(R.integer.discount_code_length);
    target.submit = res.getString(R.string.submit);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountCodeModalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are touched, so any later unbind hits the check above.
    this.target = null;

    // Nulling the fields stops the fragment from keeping references to views it no longer shows.
    target.inputField = null;
    target.confirmButton = null;
    target.cancelButton = null;
    target.confirmButtonText = null;
    target.title = null;

    ((TextView) discountEditView).removeTextChangedListener(discountEditTextWatcher);
    discountEditTextWatcher = null;
    discountEditView = null;
    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the target fragment.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
  }
}

/*
 * Wires an OrderOptionCheckbox to its layout. The constructor finds the box image and three text
 * views by id under source and stores them in the target's fields, and unbind releases them again.
 * The one-argument form searches the target's own children.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class OrderOptionCheckbox_ViewBinding implements Unbinder {
  private OrderOptionCheckbox target;

  @UiThread
  public OrderOptionCheckbox_ViewBinding(OrderOptionCheckbox target) {
    this(target, target);
  }

  @UiThread
  public OrderOptionCheckbox_ViewBinding(OrderOptionCheckbox target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given type,
    // so a layout mismatch fails at bind time rather than on first use.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox_box, "field 'checkbox'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.checkbox_label, "field 'label'", TextView.class);
    target.textLeft = Utils.findRequiredViewAsType(source, R.id.checkbox_text_left, "field 'textLeft'", TextView.class);
    target.textRight = Utils.findRequiredViewAsType(source, R.id.checkbox_text_right, "field 'textRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOptionCheckbox target = this.target;
    // This runs on a second unbind call, which throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.label = null;
    target.textLeft = null;
    target.textRight = null;
  }
}

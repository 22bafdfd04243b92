/*
 * Wires a TipBar to its inflated layout. The constructor looks up each required view under the
 * source, fills the target's fields, resolves its two colors and attaches click handlers to the
 * four option rows, while unbind undoes this. The row views are kept in fields only so unbind can
 * remove their listeners. A lookup that finds no view fails with an error naming the field or
 * method given in the description string.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class TipBar_ViewBinding implements Unbinder {
  private TipBar target;

  private View tipl1View;
  private View tipl2View;
  private View tipl3View;
  private View tipl4View;

  @UiThread
  public TipBar_ViewBinding(TipBar target) {
    // With one argument the target view itself is the root searched for children.
    this(target, target);
  }

  @UiThread
  public TipBar_ViewBinding(final TipBar target, View source) {
    this.target = target;

    View view;
    target.quip = Utils.findRequiredViewAsType(source, R.id.gratuity_text, "field 'quip'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.tipl1, "method 'onTipClick'");
    tipl1View = view;
    // Each row gets a debouncing listener that collapses rapid repeat clicks and forwards the
    // clicked view to onTipClick, which reads its tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTipClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tipl2, "method 'onTipClick'");
    tipl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTipClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tipl3, "method 'onTipClick'");
    tipl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTipClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tipl4, "method 'onTipClick'");
    tipl4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTipClick(clicked);
      }
    });
    // Views are listed in order tiptext1 to tiptext4 and tipimage1 to tipimage4, matching the
    // index loop in TipBar.setActiveTip.
    target.tipTexts = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tiptext1, "field 'tipTexts'", AutoResizeTextView.class),
        Utils.findRequiredViewAsType(source, R.id.tiptext2, "field 'tipTexts'", AutoResizeTextView.class),
        Utils.findRequiredViewAsType(source, R.id.tiptext3, "field 'tipTexts'", AutoResizeTextView.class),
        Utils.findRequiredViewAsType(source, R.id.tiptext4, "field 'tipTexts'", AutoResizeTextView.class));
    target.tipImages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tipimage1, "field 'tipImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tipimage2, "field 'tipImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tipimage3, "field 'tipImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tipimage4, "field 'tipImages'", ImageView.class));
    Context context = source.getContext();
    // Colors are resolved from the source's context once, at bind time.
    target.activeColor = ContextCompat.getColor(context, R.color.app_primary);
    target.inactiveColor = ContextCompat.getColor(context, R.color.grey_secondary);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipBar target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quip = null;
    target.tipTexts = null;
    target.tipImages = null;

    // Removing the listeners drops the rows' references to the target.
    tipl1View.setOnClickListener(null);
    tipl1View = null;
    tipl2View.setOnClickListener(null);
    tipl2View = null;
    tipl3View.setOnClickListener(null);
    tipl3View = null;
    tipl4View.setOnClickListener(null);
    tipl4View = null;
  }
}

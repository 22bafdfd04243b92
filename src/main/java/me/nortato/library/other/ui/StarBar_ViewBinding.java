package me.nortato.library.other.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

/**
 * Wires star1 to star5 to StarBar.onStarClick. Fills stars in that same order and resolves three
 * colours from the source view's context.
 */
public class StarBar_ViewBinding implements Unbinder {
  private StarBar target;

  /**
   * Each click-bound view is kept so unbind can remove its listener.
   */
  private View view7f0902e9;

  private View view7f0902ea;

  private View view7f0902eb;

  private View view7f0902ec;

  private View view7f0902ed;

  @UiThread
  public StarBar_ViewBinding(StarBar target) {
    this(target, target);
  }

  @UiThread
  public StarBar_ViewBinding(final StarBar target, View source) {
    this.target = target;

    View view;
    target.quip = Utils.findRequiredViewAsType(source, R.id.stars_text, "field 'quip'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.star1, "method 'onStarClick'");
    view7f0902e9 = view;
    // DebouncingOnClickListener drops clicks that come right after another, so a fast double tap
    // runs onStarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Throws if the clicked view is not a StarView.
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star2, "method 'onStarClick'");
    view7f0902ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star3, "method 'onStarClick'");
    view7f0902eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star4, "method 'onStarClick'");
    view7f0902ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star5, "method 'onStarClick'");
    view7f0902ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    // List order follows star1 to star5, and StarBar maps tap positions to indices by that order.
    // Every lookup is required, so no null is filtered out.
    target.stars = Utils.listFilteringNull(
        Utils.<StarView>findRequiredViewAsType(source, R.id.star1, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star2, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star3, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star4, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star5, "field 'stars'", StarView.class));
    // Colours are resolved once, when binding.
    Context context = source.getContext();
    target.yellow = ContextCompat.getColor(context, R.color.yellow);
    target.lightYellow = ContextCompat.getColor(context, R.color.yellow_light);
    target.grey = ContextCompat.getColor(context, R.color.grey_primary);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quip = null;
    target.stars = null;

    // Listeners are removed before the references are dropped, so the star views stop calling into
    // the unbound StarBar.
    view7f0902e9.setOnClickListener(null);
    view7f0902e9 = null;
    view7f0902ea.setOnClickListener(null);
    view7f0902ea = null;
    view7f0902eb.setOnClickListener(null);
    view7f0902eb = null;
    view7f0902ec.setOnClickListener(null);
    view7f0902ec = null;
    view7f0902ed.setOnClickListener(null);
    view7f0902ed = null;
  }
}

/*
 * Binds a StarBar to its inflated children. It resolves the caption view and gives each of the
 * five star views a click listener that forwards the clicked view to onStarClick. It then gathers
 * the stars into the target's list and resolves three colour resources. The star views are kept
 * here only so unbind can detach those listeners. After unbind the target's view fields are null,
 * and a second call throws.
 */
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

public class StarBar_ViewBinding implements Unbinder {
  private StarBar target;

  /**
   * Kept only so unbind can remove the click listener set on this star; the other four star fields
   * serve the same purpose.
   */
  private View star1View;

  private View star2View;

  private View star3View;

  private View star4View;

  private View star5View;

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
    star1View = view;
    // ButterKnife's debouncing listener ignores a click on any view using it while an earlier
    // click is still pending its reset on the main thread, so one tap runs onStarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to StarView and throws with a message naming
        // onStarClick if it is some other type.
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star2, "method 'onStarClick'");
    star2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star3, "method 'onStarClick'");
    star3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star4, "method 'onStarClick'");
    star4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.star5, "method 'onStarClick'");
    star5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick(Utils.castParam(p0, "doClick", 0, "onStarClick", 0, StarView.class));
      }
    });
    // The list order star1 to star5 fixes the indexes StarBar compares against the tapped count.
    // Null filtering has nothing to drop, because each required lookup throws before a null could
    // be added, so the list always has five entries.
    target.stars = Utils.listFilteringNull(
        Utils.<StarView>findRequiredViewAsType(source, R.id.star1, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star2, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star3, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star4, "field 'stars'", StarView.class), 
        Utils.<StarView>findRequiredViewAsType(source, R.id.star5, "field 'stars'", StarView.class));
    // Colours are resolved from the source view's context; ContextCompat picks the colour lookup
    // that suits the running platform version.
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

    // Detaching listeners stops the star views from calling onStarClick on a StarBar whose fields
    // were just cleared.
    star1View.setOnClickListener(null);
    star1View = null;
    star2View.setOnClickListener(null);
    star2View = null;
    star3View.setOnClickListener(null);
    star3View = null;
    star4View.setOnClickListener(null);
    star4View = null;
    star5View.setOnClickListener(null);
    star5View = null;
  }
}

/*
 * Binds TabsControllerImpl to its layout. The constructor finds each required view under source,
 * casts it, stores it in the target's field, and gives each of the five tab icons a click listener
 * that forwards to onTabClick; it also reads the two tint colours from the source's context.
 * unbind undoes this by clearing the target's view fields and then removing each click listener.
 * unbind works once per binding; a second call throws.
 */
package me.nortato.library.other.tabs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class TabsControllerImpl_ViewBinding implements Unbinder {
  /**
   * The bound controller; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private TabsControllerImpl target;

  /**
   * The clicked views are kept here because unbind clears the target's fields first and still
   * needs these views to detach their listeners.
   */
  private View foodTabView;
  private View drinksTabView;
  private View dealsTabView;
  private View recentTabView;
  private View searchTabView;

  @UiThread
  public TabsControllerImpl_ViewBinding(final TabsControllerImpl target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, so the layout must hold all five
    // tab icons and the four background views; the message names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.food_products, "field 'foodTab' and method 'onTabClick'");
    target.foodTab = Utils.castView(view, R.id.food_products, "field 'foodTab'", ImageView.class);
    foodTabView = view;
    // The debouncing listener filters rapid repeated taps before onTabClick, which separately
    // ignores a tap on the tab that is already current.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is an ImageView, matching onTabClick's parameter
        // type.
        target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.drink_products, "field 'drinksTab' and method 'onTabClick'");
    target.drinksTab = Utils.castView(view, R.id.drink_products, "field 'drinksTab'", ImageView.class);
    drinksTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.specials_products, "field 'dealsTab' and method 'onTabClick'");
    target.dealsTab = Utils.castView(view, R.id.specials_products, "field 'dealsTab'", ImageView.class);
    dealsTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_products, "field 'recentTab' and method 'onTabClick'");
    target.recentTab = Utils.castView(view, R.id.recent_products, "field 'recentTab'", ImageView.class);
    recentTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.search_products, "field 'searchTab' and method 'onTabClick'");
    target.searchTab = Utils.castView(view, R.id.search_products, "field 'searchTab'", ImageView.class);
    searchTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, ImageView.class));
      }
    });
    target.tabBackgroundHolder = Utils.findRequiredViewAsType(source, R.id.tab_background_holder, "field 'tabBackgroundHolder'", LinearLayout.class);
    target.tabBackgroundLeft = Utils.findRequiredViewAsType(source, R.id.tab_background_left, "field 'tabBackgroundLeft'", ImageView.class);
    target.tabBackgroundCentre = Utils.findRequiredViewAsType(source, R.id.tab_background_image, "field 'tabBackgroundCentre'", ImageView.class);
    target.tabBackgroundRight = Utils.findRequiredViewAsType(source, R.id.tab_background_right, "field 'tabBackgroundRight'", ImageView.class);
    // The colours are resolved once at bind time, so later changes to the context's resources do
    // not reach these fields.
    Context context = source.getContext();
    target.activeTabIconColour = ContextCompat.getColor(context, R.color.tab_icon_active);
    target.inactiveTabIconColour = ContextCompat.getColor(context, R.color.tab_icon_inactive);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabsControllerImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.foodTab = null;
    target.drinksTab = null;
    target.dealsTab = null;
    target.recentTab = null;
    target.searchTab = null;
    target.tabBackgroundHolder = null;
    target.tabBackgroundLeft = null;
    target.tabBackgroundCentre = null;
    target.tabBackgroundRight = null;

    // The listeners are removed so taps no longer call onTabClick on a controller whose view
    // fields are now null.
    foodTabView.setOnClickListener(null);
    foodTabView = null;
    drinksTabView.setOnClickListener(null);
    drinksTabView = null;
    dealsTabView.setOnClickListener(null);
    dealsTabView = null;
    recentTabView.setOnClickListener(null);
    recentTabView = null;
    searchTabView.setOnClickListener(null);
    searchTabView = null;
  }
}

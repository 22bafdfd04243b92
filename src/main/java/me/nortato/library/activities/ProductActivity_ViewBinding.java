/*
 * Connects a ProductActivity to the views, click handlers and resource values of its layout, and
 * undoes that on unbind. The constructor looks up each required view by id under the source view
 * and stores it in a field of the target. It attaches debouncing click listeners to the cart and
 * nav buttons, which call the target's cartClick and navButtonClick. It also copies one boolean
 * and three colours from the source view's resources into the target. unbind nulls the view
 * fields, detaches both listeners, and may be called only once per instance.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.viewpagerindicator.TabPageIndicator;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class ProductActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks the bindings as already released, so a second unbind
   * throws.
   */
  private ProductActivity target;

  /**
   * The cart button is kept here only so that unbind can remove its click listener after the
   * target's field is cleared.
   */
  private View cartButtonView;

  private View navButtonView;

  @UiThread
  public ProductActivity_ViewBinding(ProductActivity target) {
    // The window's decor view is the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.categoryIndicatorBar = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'categoryIndicatorBar'", TabPageIndicator.class);
    // The view is fetched untyped first because it feeds both a field and a click handler;
    // castView then checks its type for the field alone.
    view = Utils.findRequiredView(source, R.id.cart_btn, "field 'cartImage' and method 'cartClick'");
    target.cartImage = Utils.castView(view, R.id.cart_btn, "field 'cartImage'", ImageView.class);
    cartButtonView = view;
    // The listener captures the final target, so it keeps the activity reachable from the button
    // until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cartClick();
      }
    });
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_title_product_text, "field 'venueName'", AutoResizeTextView.class);
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.tabs_layout, "field 'tabsLayout'", RelativeLayout.class);
    target.animationImage = Utils.findRequiredViewAsType(source, R.id.product_animation_image, "field 'animationImage'", SimpleDraweeView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_button, "field 'navButton' and method 'navButtonClick'");
    target.navButton = Utils.castView(view, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    navButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navButtonClick();
      }
    });
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);

    // The boolean and the colours come from the source view's context, so they follow that
    // context's resources rather than any other.
    Context context = source.getContext();
    target.lightTheme = context.getResources().getBoolean(R.bool.light_status_bar_theme_product);
    target.badgeBackgroundColour = ContextCompat.getColor(context, R.color.badge_background);
    target.badgeEmptyColour = ContextCompat.getColor(context, R.color.darken_60);
    target.badgeTextColour = ContextCompat.getColor(context, R.color.badge_text);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductActivity target = this.target;
    // A second call fails fast instead of touching fields a first unbind has already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.categoryIndicatorBar = null;
    target.cartImage = null;
    target.venueName = null;
    target.tabsLayout = null;
    target.animationImage = null;
    target.menu = null;
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;

    // Both buttons drop their listeners so that their closures no longer hold the activity once
    // bindings are cleared.
    cartButtonView.setOnClickListener(null);
    cartButtonView = null;
    navButtonView.setOnClickListener(null);
    navButtonView = null;
  }
}

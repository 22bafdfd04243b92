/*
 * Connects MainActivity's layout views to its fields and sends their clicks and touches to its
 * handler methods, then undoes that connection. The constructor looks up each view by id under a
 * root view, casts it to the field's type and stores it on the activity. For views that have a
 * handler, it also keeps a private reference so the listener can be removed later. Construction
 * must happen after the activity's content is set, and unbind may run only once afterwards. unbind
 * nulls the activity's view fields and detaches every listener the constructor installed.
 */
package me.nortato.library.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: unbind sets it to null, and a null value makes a second
   * unbind throw.
   */
  private MainActivity target;

  /**
   * This field and the six below it hold only views that received a listener, so unbind can detach
   * them; views bound only to a field are not kept here.
   */
  private View userLocationButtonView;

  private View pickupTextView;

  private View deliveryTextView;

  private View deliveryPinView;

  private View addressToggleButtonView;

  private View titleBarView;

  private View searchToggleButtonView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window from its decor view, so every id in the activity's content can be
    // found; if the content is not set yet, the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description names both the field and the
    // method so that error points at the failing binding.
    view = Utils.findRequiredView(source, R.id.user_location_button, "field 'userLocationButton' and method 'onUserLocateClick'");
    // castView throws if the view is not an ImageView, so a layout change of view type fails here
    // rather than at first use.
    target.userLocationButton = Utils.castView(view, R.id.user_location_button, "field 'userLocationButton'", ImageView.class);
    userLocationButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // pending, so a double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserLocateClick();
      }
    });
    target.deliveryToggleButton = Utils.findRequiredViewAsType(source, R.id.delivery_toggle_button, "field 'deliveryToggleButton'", RelativeLayout.class);
    target.deliveryToggleHighlight = Utils.findRequiredViewAsType(source, R.id.delivery_toggle_foreground, "field 'deliveryToggleHighlight'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.toggle_pickup_text, "field 'pickupText' and method 'onPickupToggleClick'");
    target.pickupText = Utils.castView(view, R.id.toggle_pickup_text, "field 'pickupText'", TextView.class);
    pickupTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickupToggleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_delivery_text, "field 'deliveryText' and method 'onDeliveryToggleClick'");
    target.deliveryText = Utils.castView(view, R.id.toggle_delivery_text, "field 'deliveryText'", TextView.class);
    deliveryTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryToggleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_pin, "field 'deliveryPin' and method 'onDeliveryPinTouch'");
    target.deliveryPin = Utils.castView(view, R.id.delivery_pin, "field 'deliveryPin'", ImageView.class);
    deliveryPinView = view;
    // A plain touch listener, not debounced, so it sees every MotionEvent (down, move, up) rather
    // than only completed clicks.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's boolean is returned to Android as is: true consumes the touch, and false
        // lets the view and its parents handle it as usual.
        return target.onDeliveryPinTouch();
      }
    });
    target.deliveryErrorView = Utils.findRequiredViewAsType(source, R.id.delivery_error_view, "field 'deliveryErrorView'", LinearLayout.class);
    target.venueListTitle = Utils.findRequiredViewAsType(source, R.id.venue_list_title, "field 'venueListTitle'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.search_toggle, "field 'searchToggleButton' and method 'onSearchToggleClick'");
    target.searchToggleButton = Utils.castView(view, R.id.search_toggle, "field 'searchToggleButton'", ImageView.class);
    searchToggleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchToggleClick();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.addressBar = Utils.findRequiredViewAsType(source, R.id.address_bar, "field 'addressBar'", RelativeLayout.class);
    target.addressType = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'addressType'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.filter_address, "field 'addressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_toggle, "field 'addressToggleButton' and method 'onDeliveryAddressClick'");
    target.addressToggleButton = Utils.castView(view, R.id.address_toggle, "field 'addressToggleButton'", ImageView.class);
    addressToggleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryAddressClick();
      }
    });
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner, "field 'loadingSpinner'", LottieAnimationView.class);
    target.navButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
    target.floatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'floatingSearchView'", FloatingSearchView.class);
    // Only a method is bound to the title bar, so no activity field is set; the view is kept
    // solely to remove its listener in unbind.
    view = Utils.findRequiredView(source, R.id.title_bar, "method 'onTitleClick'");
    titleBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding is marked as unbound even if a later
    // step throws.
    this.target = null;

    // Clearing these fields drops the activity's references to its views; code that reads them
    // after unbind gets null.
    target.userLocationButton = null;
    target.deliveryToggleButton = null;
    target.deliveryToggleHighlight = null;
    target.pickupText = null;
    target.deliveryText = null;
    target.deliveryPin = null;
    target.deliveryErrorView = null;
    target.venueListTitle = null;
    target.searchToggleButton = null;
    target.swipeRefreshLayout = null;
    target.addressBar = null;
    target.addressType = null;
    target.addressText = null;
    target.addressToggleButton = null;
    target.loadingSpinner = null;
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;
    target.floatingSearchView = null;

    // Each anonymous listener captures the activity, so removing it stops these views from keeping
    // the activity reachable.
    userLocationButtonView.setOnClickListener(null);
    userLocationButtonView = null;
    pickupTextView.setOnClickListener(null);
    pickupTextView = null;
    deliveryTextView.setOnClickListener(null);
    deliveryTextView = null;
    // The touch listener is removed with setOnTouchListener, matching how it was installed;
    // setOnClickListener would leave it attached.
    deliveryPinView.setOnTouchListener(null);
    deliveryPinView = null;
    searchToggleButtonView.setOnClickListener(null);
    searchToggleButtonView = null;
    addressToggleButtonView.setOnClickListener(null);
    addressToggleButtonView = null;
    titleBarView.setOnClickListener(null);
    titleBarView = null;
  }
}

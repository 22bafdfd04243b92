/*
 * Connects AboutActivity to its layout: the constructor finds each required view under the source
 * view and assigns it to the activity's fields. It also attaches listeners that forward clicks and
 * long clicks to the activity's handler methods, and loads two string resources. Views that carry
 * listeners are kept in fields so unbind can detach the listeners and then clear every reference.
 * A required view missing from the layout makes the constructor throw, and calling unbind twice
 * throws as well.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.MaterialMenuView;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings were already cleared.
   */
  private AboutActivity target;

  /**
   * Each view that got a listener is kept here so unbind can remove that listener later.
   */
  private View appVersionClick;
  private View rateClick;
  private View termsClick;
  private View privacyClick;
  private View userGuideClick;
  private View supportClick;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no source given, the activity window's decor view is the root searched for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name_text, "field 'appName'", TextView.class);
    // The view is looked up once, then cast for the field and also given the listener, so the
    // message names both uses.
    view = Utils.findRequiredView(source, R.id.app_version_text, "field 'appVersion' and method 'onVersionLongClick'");
    target.appVersion = Utils.castView(view, R.id.app_version_text, "field 'appVersion'", TextView.class);
    appVersionClick = view;
    // The long-click result is the activity's own return value, so the activity decides whether
    // the event is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onVersionLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.abt_rate, "field 'rateButton' and method 'onRateClick'");
    target.rateButton = Utils.castView(view, R.id.abt_rate, "field 'rateButton'", TextView.class);
    rateClick = view;
    // Butter Knife's debouncing listener drops a second click that arrives before its reset, so
    // rapid taps call onRateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClick();
      }
    });
    target.nortatoLogo = Utils.findRequiredViewAsType(source, R.id.nortato_logo, "field 'nortatoLogo'", ImageView.class);
    target.whiteLabelLayout = Utils.findRequiredViewAsType(source, R.id.wl_layout, "field 'whiteLabelLayout'", LinearLayout.class);
    target.appLogo = Utils.findRequiredViewAsType(source, R.id.abt_app_logo, "field 'appLogo'", ImageView.class);
    target.whiteLabelLogo = Utils.findRequiredViewAsType(source, R.id.abt_whitelabel_logo, "field 'whiteLabelLogo'", SimpleDraweeView.class);
    target.whiteLabelName = Utils.findRequiredViewAsType(source, R.id.abt_whitelabel_name, "field 'whiteLabelName'", TextView.class);
    target.whiteLabelAddress = Utils.findRequiredViewAsType(source, R.id.abt_whitelabel_address, "field 'whiteLabelAddress'", TextView.class);
    target.whiteLabelDesc = Utils.findRequiredViewAsType(source, R.id.abt_whitelabel_desc, "field 'whiteLabelDesc'", TextView.class);
    target.navButton = Utils.findRequiredViewAsType(source, R.id.about_menu_btn, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
    // The terms, privacy, guide and support views have no field in the activity, only a handler,
    // so they are found but not cast.
    view = Utils.findRequiredView(source, R.id.abt_terms, "method 'onTermsClick'");
    termsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.abt_priv, "method 'onPrivacyClick'");
    privacyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.abt_userguide, "method 'onHelpClick'");
    userGuideClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.abt_support, "method 'onSupportClick'");
    supportClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClick();
      }
    });

    // The strings come from the source view's context resources, so they match that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.versionText = res.getString(R.string.version);
    target.facebookId = res.getString(R.string.facebook_id);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Unbinding twice is rejected with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a later unbind call fails the check above.
    this.target = null;

    target.appName = null;
    target.appVersion = null;
    target.rateButton = null;
    target.nortatoLogo = null;
    target.whiteLabelLayout = null;
    target.appLogo = null;
    target.whiteLabelLogo = null;
    target.whiteLabelName = null;
    target.whiteLabelAddress = null;
    target.whiteLabelDesc = null;
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the activity.
    appVersionClick.setOnLongClickListener(null);
    appVersionClick = null;
    rateClick.setOnClickListener(null);
    rateClick = null;
    termsClick.setOnClickListener(null);
    termsClick = null;
    privacyClick.setOnClickListener(null);
    privacyClick = null;
    userGuideClick.setOnClickListener(null);
    userGuideClick = null;
    supportClick.setOnClickListener(null);
    supportClick = null;
  }
}

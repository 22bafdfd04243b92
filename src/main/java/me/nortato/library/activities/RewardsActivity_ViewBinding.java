/*
 * Looks up five views of the rewards screen under a given root view and stores them in the
 * activity's fields, then sets those fields back to null on unbind. Each lookup throws if the id
 * is missing or the view has a different type, so binding must happen after the activity's content
 * view is set.
 */
package me.nortato.library.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.MaterialMenuView;

public class RewardsActivity_ViewBinding implements Unbinder {
  private RewardsActivity target;

  @UiThread
  public RewardsActivity_ViewBinding(RewardsActivity target) {
    // Searches from the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardsActivity_ViewBinding(RewardsActivity target, View source) {
    this.target = target;

    target.navButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rewardsWebView = Utils.findRequiredViewAsType(source, R.id.rewards_webview, "field 'rewardsWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsActivity target = this.target;
    // A second unbind fails loudly because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;
    target.swipeRefreshLayout = null;
    target.rewardsWebView = null;
  }
}

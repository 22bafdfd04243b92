/*
 * Binds HistoryActivity's annotated view fields. The constructor resolves nine views from the
 * source view, assigns them to the activity, and routes clicks on the return button to
 * onBackButtonClick. unbind nulls those fields and detaches the click listener, and it throws if
 * the binding has already been cleared.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind nulls it, and a null value makes any later unbind throw.
   */
  private HistoryActivity target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View returnButtonView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Uses the window's decor view as the search root, so the ids may sit anywhere in the
    // activity's hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the string names the field in that message.
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.recent_list, "field 'historyListView'", ListView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.history_error, "field 'errorView'", RelativeLayout.class);
    // A single lookup serves both the returnButton field and the click binding, so the view is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.return_button, "field 'returnButton' and method 'onBackButtonClick'");
    target.returnButton = Utils.castView(view, R.id.return_button, "field 'returnButton'", AutoResizeTextView.class);
    returnButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // These two are bound as plain View, so no type check is made on them.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.background = Utils.findRequiredView(source, R.id.his_background, "field 'background'");
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.his_loading, "field 'loadingSpinner'", LottieAnimationView.class);
    target.navButton = Utils.findRequiredViewAsType(source, R.id.his_bck_btn, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // Fails loudly on a second call instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyListView = null;
    target.errorView = null;
    target.returnButton = null;
    target.titleBar = null;
    target.background = null;
    target.loadingSpinner = null;
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;

    // Removing the listener breaks the view's reference to the anonymous listener that holds the
    // activity.
    returnButtonView.setOnClickListener(null);
    returnButtonView = null;
  }
}

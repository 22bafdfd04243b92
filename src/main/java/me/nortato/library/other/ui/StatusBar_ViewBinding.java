/*
 * Assigns StatusBar's bar, background track, icon and three label fields from views found by id
 * under source, and nulls them on unbind. StatusBar's constructors use these fields right after
 * binding, so every id must exist in the inflated layout.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class StatusBar_ViewBinding implements Unbinder {
  private StatusBar target;

  @UiThread
  public StatusBar_ViewBinding(StatusBar target) {
    this(target, target);
  }

  @UiThread
  public StatusBar_ViewBinding(StatusBar target, View source) {
    this.target = target;

    // The two bars are looked up untyped because StatusBar only sets their background and layout
    // params. The typed lookups below throw if the found view's class differs.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBarBackground = Utils.findRequiredView(source, R.id.status_bar_background, "field 'statusBarBackground'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'icon'", ImageView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.status_text1, "field 'text1'", AutoResizeTextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.status_text2, "field 'text2'", AutoResizeTextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.status_text3, "field 'text3'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusBar target = this.target;
    // A second unbind throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.statusBarBackground = null;
    target.icon = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
  }
}

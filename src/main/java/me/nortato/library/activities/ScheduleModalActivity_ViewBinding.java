/*
 * Binds the schedule dialog's views and click handlers to the activity. Four schedule buttons, two
 * layouts and the number picker are stored in the activity's fields, and nine views get listeners
 * that forward clicks to the activity's handler methods. All four schedule buttons share one
 * handler, which receives the clicked view and reads its tag. Each view with a listener is also
 * kept here so unbind can detach the listener and null the activity's fields. Binding must happen
 * after the content view is set, as the activity does in onCreate.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ScheduleModalActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the binding as cleared.
   */
  private ScheduleModalActivity target;

  /**
   * Held only so unbind can remove this button's listener; the same view is also stored in the
   * activity's scheduleButton1 field.
   */
  private View scheduleButton1View;

  private View scheduleButton2View;

  private View scheduleButton3View;

  private View scheduleButton4View;

  /**
   * These five views have no activity field, so these references are the only way to detach their
   * listeners later.
   */
  private View outsideView;

  private View insideView;

  private View otherButtonView;

  private View backButtonView;

  private View confirmButtonView;

  @UiThread
  public ScheduleModalActivity_ViewBinding(ScheduleModalActivity target) {
    // Searches from the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleModalActivity_ViewBinding(final ScheduleModalActivity target, View source) {
    this.target = target;

    // The view variable is reused for every lookup, and findRequiredView throws if the id is
    // missing, naming both the field and the method in the message.
    View view;
    view = Utils.findRequiredView(source, R.id.sched_1, "field 'scheduleButton1' and method 'onSchedButtonClick'");
    // The type check happens apart from the lookup so a wrong view type is reported against the
    // field.
    target.scheduleButton1 = Utils.castView(view, R.id.sched_1, "field 'scheduleButton1'", AutoResizeTextView.class);
    scheduleButton1View = view;
    // A repeat click that arrives before the debouncing listener resets is dropped, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast for the handler, which parses its String tag as an index into
        // the time selections, so each sched_ view needs a numeric tag within range.
        target.onSchedButtonClick(Utils.<AutoResizeTextView>castParam(p0, "doClick", 0, "onSchedButtonClick", 0, AutoResizeTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sched_2, "field 'scheduleButton2' and method 'onSchedButtonClick'");
    target.scheduleButton2 = Utils.castView(view, R.id.sched_2, "field 'scheduleButton2'", AutoResizeTextView.class);
    scheduleButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSchedButtonClick(Utils.<AutoResizeTextView>castParam(p0, "doClick", 0, "onSchedButtonClick", 0, AutoResizeTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sched_3, "field 'scheduleButton3' and method 'onSchedButtonClick'");
    target.scheduleButton3 = Utils.castView(view, R.id.sched_3, "field 'scheduleButton3'", AutoResizeTextView.class);
    scheduleButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSchedButtonClick(Utils.<AutoResizeTextView>castParam(p0, "doClick", 0, "onSchedButtonClick", 0, AutoResizeTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sched_4, "field 'scheduleButton4' and method 'onSchedButtonClick'");
    target.scheduleButton4 = Utils.castView(view, R.id.sched_4, "field 'scheduleButton4'", AutoResizeTextView.class);
    scheduleButton4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSchedButtonClick(Utils.<AutoResizeTextView>castParam(p0, "doClick", 0, "onSchedButtonClick", 0, AutoResizeTextView.class));
      }
    });
    // These three are bound only as fields with no listener, so unbind just nulls them.
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.sched_button_layout, "field 'buttonLayout'", RelativeLayout.class);
    target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.sched_spinner_layout, "field 'spinnerLayout'", RelativeLayout.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.sched_picker, "field 'numberPicker'", NumberPicker.class);
    // From here on, views are bound only for their click methods.
    view = Utils.findRequiredView(source, R.id.s_outside, "method 'onOutsideClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOutsideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.s_inside, "method 'onInsideClick'");
    insideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInsideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sched_btn_other, "method 'onOtherClick'");
    otherButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sched_btn_back, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The confirm handler returns the picker entry for the picker's current value.
    view = Utils.findRequiredView(source, R.id.sched_btn_confirm, "method 'onConfirmClick'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleModalActivity target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first; then each stored view drops its listener, since the
    // listeners hold target and would otherwise keep calling into the activity.
    target.scheduleButton1 = null;
    target.scheduleButton2 = null;
    target.scheduleButton3 = null;
    target.scheduleButton4 = null;
    target.buttonLayout = null;
    target.spinnerLayout = null;
    target.numberPicker = null;

    scheduleButton1View.setOnClickListener(null);
    scheduleButton1View = null;
    scheduleButton2View.setOnClickListener(null);
    scheduleButton2View = null;
    scheduleButton3View.setOnClickListener(null);
    scheduleButton3View = null;
    scheduleButton4View.setOnClickListener(null);
    scheduleButton4View = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
    insideView.setOnClickListener(null);
    insideView = null;
    otherButtonView.setOnClickListener(null);
    otherButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}

package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * modal dialog activity for selecting a checkout schedule.
 */

public class ScheduleModalActivity extends FragmentActivity {

  /**
   * Maps a picker position to its selection. It is filled only by createTimeStrings, so it stays
   * empty until that runs.
   */
  private HashMap<Integer, OrderSchedule.TimeSelection> pickerMap = new HashMap<>();
  private List<OrderSchedule.TimeSelection> timeSelections;

  //button layout
  @BindView(R.id.sched_1)        AutoResizeTextView scheduleButton1;
  @BindView(R.id.sched_2)        AutoResizeTextView scheduleButton2;
  @BindView(R.id.sched_3)        AutoResizeTextView scheduleButton3;
  @BindView(R.id.sched_4)        AutoResizeTextView scheduleButton4;
  @BindView(R.id.sched_button_layout) RelativeLayout buttonLayout;

  //spinner layout
  @BindView(R.id.sched_spinner_layout) RelativeLayout spinnerLayout;
  @BindView(R.id.sched_picker)   NumberPicker numberPicker;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.schedule_dialog_activity);
    ButterKnife.bind(this);

    OrderSchedule orderSchedule =
        (OrderSchedule) getIntent().getSerializableExtra("order_schedule");

    // Button setup reads the first selection, so a null or empty schedule must finish here with a
    // null selection.
    if (orderSchedule == null || orderSchedule.getTimeSelections().size() == 0) {
      returnChoice(null);
    } else {
      timeSelections = orderSchedule.getTimeSelections();
      setupScheduleButtons();
      // The argument is built first, so pickerMap is already filled when setupPicker reads its
      // size.
      setupPicker(createTimeStrings(orderSchedule));
    }
  }

  /**
   * setup logic for the number picker
   *
   * @param displayValues values that will be shown on the number picker
   */
  private void setupPicker(ArrayList<String> displayValues) {

    numberPicker.setMinValue(0);
    // An empty map still gives a range of 0..0, which matches the single "ASAP" value
    // createTimeStrings adds in that case.
    numberPicker.setMaxValue(pickerMap.size() == 0 ? 0 : pickerMap.size() - 1);
    // The displayed values must cover the whole min..max range. Both come from the same loop, so
    // their counts match.
    numberPicker.setDisplayedValues(displayValues.toArray(new String[displayValues.size()]));
    // Keeps the picker's text field from taking focus and opening the keyboard.
    numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    numberPicker.setWrapSelectorWheel(false);
  }

  /**
   * setup logic for the schedule buttons, show the correct buttons depending on the number of time
   * selections
   */
  private void setupScheduleButtons() {

    // cases fall through so that every button up to the selection count is shown
    switch (timeSelections.size()) {
      case 4:
        setButtonText(scheduleButton4,
            Utils.formatDateAsTimeString(timeSelections.get(3).getScheduledCollectionTime()),
            formatTimeInterval(timeSelections.get(3)));
        scheduleButton4.setVisibility(View.VISIBLE);
      case 3:
        setButtonText(scheduleButton3,
            Utils.formatDateAsTimeString(timeSelections.get(2).getScheduledCollectionTime()),
            formatTimeInterval(timeSelections.get(2)));
        scheduleButton3.setVisibility(View.VISIBLE);
      case 2:
        setButtonText(scheduleButton2,
            Utils.formatDateAsTimeString(timeSelections.get(1).getScheduledCollectionTime()),
            formatTimeInterval(timeSelections.get(1)));
        scheduleButton2.setVisibility(View.VISIBLE);
      // Every count reaches this case, so the first button is always shown. It reads ASAP, with
      // the first selection's interval.
      default:
        setButtonText(scheduleButton1, getResources().getString(R.string.asap),
            formatTimeInterval(timeSelections.get(0)));
        scheduleButton1.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * method to create a string representation for each of the checkout time choices
   *
   * @return ArrayList<String> string representation for all checkout times
   */
  private ArrayList<String> createTimeStrings(OrderSchedule orderSchedule) {

    long start = orderSchedule.getMinScheduleTime();
    long end = orderSchedule.getMaxScheduleTime();
    // Converts minutes to milliseconds, so an interval of 15 gives 900000 ms per step.
    long timeIncr = orderSchedule.getInterval() * 60000;

    ArrayList<String> result = new ArrayList<>();
    int count = 0;

    // The end time is excluded: a one-hour window with a 15-minute interval gives four entries, at
    // offsets of 0, 15, 30 and 45 minutes.
    for (long timeMs = start; timeMs < end; timeMs += timeIncr, count++) {

      OrderSchedule.TimeSelection timeSelection = new OrderSchedule.TimeSelection();
      timeSelection.setScheduledCollectionTime(timeMs);
      timeSelection.setTimeInterval((int) ((timeMs - start) / 60000));
      timeSelection.setStringRepresentationOfTime(Utils.formatDateAsTimeString(timeMs));

      pickerMap.put(count, timeSelection);
      result.add(timeSelection.getStringRepresentationOfTime());
    }

    if (result.isEmpty()) {
      result.add("ASAP");
    } else {
      // The first slot is the earliest time and is always labelled "ASAP".
      result.set(0, "ASAP");
    }

    return result;
  }

  /**
   * on click listener, get the tag that represents number text view, and return the
   * <code>TimeSelection</code> corresponding to that button.
   */
  @OnClick({ R.id.sched_1, R.id.sched_2, R.id.sched_3, R.id.sched_4 }) protected void onSchedButtonClick(
      AutoResizeTextView view) {

    // The tag set in the layout must be a numeric string giving the button's index in
    // timeSelections.
    int index = Integer.parseInt((String) view.getTag());
    returnChoice(timeSelections.get(index));
  }

  /**
   * closes the dialog without returning a choice.
   */
  @OnClick(R.id.s_outside) protected void onOutsideClick() {

    finish();
    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
  }

  /**
   * Having a listener makes this area consume its clicks, so a tap inside the dialog does not
   * reach the outside handler.
   */
  @OnClick(R.id.s_inside) protected void onInsideClick() {

  }

  /**
   * method that swaps the current layout to show the number picker layout
   */
  @OnClick(R.id.sched_btn_other) protected void onOtherClick() {

    buttonLayout.setVisibility(View.GONE);
    spinnerLayout.setVisibility(View.VISIBLE);
  }

  /**
   * method that swaps the current layout to show the button layout
   */
  @OnClick(R.id.sched_btn_back) protected void onBackClick() {

    buttonLayout.setVisibility(View.VISIBLE);
    spinnerLayout.setVisibility(View.GONE);
  }

  @Override public void onBackPressed() {
    // Back acts like tapping outside: the dialog closes with no result data.
    onOutsideClick();
  }

  /**
   * returns the schedule choice that the user has selected inside of the number picker.
   */
  @OnClick(R.id.sched_btn_confirm) protected void onConfirmClick() {

    int pickerValue = numberPicker.getValue();
    // With no generated times the map is empty, and this returns a null selection.
    returnChoice(pickerMap.get(pickerValue));
  }

  /**
   * simple method to set the text of a schedule button
   *
   * @param dateTextView        button instance
   * @param stringRepresentation date string to representing the schedule choice
   * @param intervalText        interval text string
   */
  private void setButtonText(AutoResizeTextView dateTextView, String stringRepresentation,
      String intervalText) {

    SpannableString str = new SpannableString(stringRepresentation + intervalText);
    // Sizes only the appended interval text, at 13 dp. The time part keeps the view's own size.
    str.setSpan(new AbsoluteSizeSpan(13, true), stringRepresentation.length(), str.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    dateTextView.setText(str);
  }

  private String formatTimeInterval(OrderSchedule.TimeSelection timeSelection) {

    StringBuilder intervalText = new StringBuilder();

    // A nonzero interval shows as "+N mins". Zero falls back to the collection time, or to nothing
    // if the selection has no text.
    if (timeSelection.getTimeInterval() != 0) {
      intervalText.append("\n(+");
      intervalText.append(Integer.toString(timeSelection.getTimeInterval()));
      intervalText.append(" ");
      intervalText.append(getString(R.string.mins));
      intervalText.append(")");
    } else {
      if (timeSelection.getStringRepresentationOfTime() != null
          && timeSelection.getStringRepresentationOfTime().length() > 0) {
        intervalText.append("\n(~");
        intervalText.append(Utils.formatDateAsTimeString(timeSelection.getScheduledCollectionTime()));
        intervalText.append(")");
      }
    }

    return intervalText.toString();
  }

  /**
   * method to return <code>timeSelection</code>
   *
   * @param timeSelection the time choice selected by the user
   */
  private void returnChoice(OrderSchedule.TimeSelection timeSelection) {

    Intent intent = new Intent();
    intent.putExtra("selection", timeSelection);
    // The result code is the same whether or not a choice was made. Callers tell the two apart by
    // the "selection" extra, which is null when there is no choice.
    setResult(Activity.RESULT_CANCELED, intent);
    finish();
    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
  }
}

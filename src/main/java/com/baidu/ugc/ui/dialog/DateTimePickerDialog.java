/*
 * Lets the user pick a future date, hour and minute in three linked pickers, within a window that
 * starts minHourOffset hours from now and spans maxHours hours. onCreate reads those limits from
 * the SDK's publish config, then resetToNow builds the label arrays in buildPickerData and sets
 * the range of each picker. A change on the date or hour picker arrives in onValueChange, which
 * narrows or widens the other pickers. This keeps the first day starting at the start hour and
 * current minute, and the last day ending at its remaining hours and the current minute. The
 * positive button turns the picked labels back into a time and passes it to FixedTimeCallback only
 * if it is at least 59 minutes ahead.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bridge.LayoutIds;
import com.baidu.ugc.bridge.StringIds;
import com.baidu.ugc.bridge.ViewIds;
import com.baidu.ugc.ui.view.PickNumberView;
import com.baidu.ugc.utils.DateUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener, PickNumberView.OnValueChangeListener {

    /**
     * Label arrays: the full-range hour and minute arrays are built once and reused, the start
     * arrays cover the first day and the end arrays cover the last day.
     */
    private String[] dateStrings, hourStrings, minuteStrings, startHourStrings, endHourStrings, startMinuteStrings, endMinuteStrings;
    /**
     * Static, so every instance shares them: the config values set in onCreate and the dayCount
     * set in buildPickerData stay in place for later dialogs.
     */
    private static int             dayCount = 7, minHourOffset = 1;
    /**
     * Defaults to 168, that is 24 hours for each of the seven initial days.
     */
    private static int             maxHours = 24 * dayCount;
    private PickNumberView         datePicker, hourPicker, minutePicker;
    private Button                 negativeButton, positiveButton;
    /**
     * Start point of the window, with month counting from 1; remainderHours is how many hours the
     * last date offers, and 0 means the last date is a full day.
     */
    private int                    year, month, day, hour, minute, remainderHours = 0;
    private FixedTimeCallback      listener;

    public interface FixedTimeCallback {
        void onTimeConfirmed(String pickedTime, long time);
        void onShowToast(String toastTag);
        void onEvent(String tag);
    }

    public DateTimePickerDialog(Context context) { super(context); }

    /**
     * Two-digit text for numbers below 10: 5 gives 05 and 12 stays 12.
     */
    private String padZero(int num) { return (num < 10) ? ("0" + num) : (num + ""); }

    /**
     * Runs after the hour picker moves while the date picker is at position index; lastHour and
     * newHour come from the hour picker's selected positions. On today, position 0 is the first
     * hour of the window, the only one whose minutes start at minute, so leaving it restores 0 to
     * 59 and entering it limits the list to minute..59, raising the selection to at least minute.
     */
    private void modifyMinutePickerForDateTimeChanged(int index, int lastHour, int newHour) {
        int lastMinutePick = minutePicker.getValue();
        boolean lastDateIsToday = (index == 0), newDateIsToday, isLastDate = (index == dateStrings.length - 1);

        if (lastDateIsToday && lastHour == 0 && lastHour != newHour)
            setupPicker(minutePicker, lastMinutePick, 0, 59, minuteStrings);

        newDateIsToday = (index == 0);
        if (newDateIsToday && newHour == 0 && newHour != lastHour) {
            int newMinute = (lastMinutePick > minute) ? lastMinutePick : minute;
            setupPicker(minutePicker, newMinute, minute, 59, startMinuteStrings);
        }

        // on the last day, the final allowed hour limits the minutes
        if (isLastDate) {
            // The decrement is evaluated only when remainderHours is positive, so newHour is
            // compared with remainderHours - 1, the last hour of the last date; with
            // remainderHours 15 that is 14, and its minutes are capped at minute. With
            // remainderHours 0 the last date is full and hour 23 is the capped one; any other hour
            // there gets the full 0 to 59 minutes.
            int tempPendingNumber = remainderHours;
            if ((tempPendingNumber > 0 && newHour == --tempPendingNumber) || (remainderHours == 0 && newHour == 23)) {
                // Keeps the earlier minute unless it is past the cap.
                int newMinute = (lastMinutePick < minute) ? lastMinutePick : minute;
                setupPicker(minutePicker, newMinute, 0, minute, endMinuteStrings);
            } else
                setupPicker(minutePicker, lastMinutePick, 0, 59, minuteStrings);
        }
    }

    /**
     * Runs after the date picker moves from position lastIndex to index, and resets the ranges in
     * order. Leaving today or the last date first restores the full 0 to 23 and 0 to 59 lists,
     * then entering today or the last date narrows them again. lastHourPick follows each
     * narrowing, so the final minute check sees the hour that was actually set.
     */
    private void modifyHourAndMinutePickerForDateTimeChanged(int lastIndex, int index) {
        int lastHourPick = hourPicker.getValue();
        int lastMinutePick = minutePicker.getValue();
        boolean lastDateIsToday = (lastIndex == 0), newDateIsToday, isLastDate = (lastIndex == dateStrings.length - 1), needModifyHour;

        // Leaving today; when the target is a partial last date, the last-date branch below sets
        // the hours instead.
        if (lastDateIsToday && index != lastIndex && (remainderHours == 0 || (remainderHours >= 0 && index != dateStrings.length - 1))) {
            setupPicker(hourPicker, lastHourPick, 0, 23, hourStrings);
            setupPicker(minutePicker, lastMinutePick, 0, 59, minuteStrings);
        }
        // A move from the last date to today is left to the today branch, which narrows both
        // pickers anyway.
        if (isLastDate && index != 0 && index != lastIndex) {
            setupPicker(hourPicker, lastHourPick, 0, 23, hourStrings);
            setupPicker(minutePicker, lastMinutePick, 0, 59, minuteStrings);
        }

        newDateIsToday = (index == 0);
        if (newDateIsToday && index != lastIndex) {
            // Raises the selection to the first allowed hour and minute when it was earlier; a
            // picked hour of 9 becomes 15 when the window starts at 15.
            int newHour = (lastHourPick > hour) ? lastHourPick : hour;
            int newMinute = (lastMinutePick > minute) ? lastMinutePick : minute;
            setupPicker(hourPicker, newHour, hour, 23, startHourStrings);
            setupPicker(minutePicker, newMinute, minute, 59, startMinuteStrings);
            lastHourPick = newHour;
        }
        if (index == dateStrings.length - 1 && index != lastIndex) {
            if (remainderHours > 0) {
                // Keeps the earlier hour unless it is past the last allowed one; 20 becomes 14
                // when remainderHours is 15.
                int newHour = (lastHourPick < remainderHours - 1) ? lastHourPick : remainderHours - 1;
                setupPicker(hourPicker, newHour, 0, remainderHours - 1, endHourStrings);
                lastHourPick = newHour;
            }
            int tempPendingNumber = remainderHours;
            // The body returns on its first pass, so this works as a single check: the minutes are
            // capped only when the selected hour is the last hour of the window, as in
            // modifyMinutePickerForDateTimeChanged.
            for (; (tempPendingNumber > 0 && lastHourPick == --tempPendingNumber) || (remainderHours == 0 && lastHourPick == 23);) {
                needModifyHour = (index == dateStrings.length - 1);
                if (needModifyHour) {
                    int newMinute = (lastMinutePick < minute) ? lastMinutePick : minute;
                    setupPicker(minutePicker, newMinute, 0, minute, endMinuteStrings);
                }
                return;
            }
        }
    }

    /**
     * Works out how many date entries the window needs and builds every label array. With maxHours
     * 168 and a start hour of 15, the first day offers 9 hours (15 to 23), and 168 - 9 = 159
     * leaves 6 full days and 15 hours. That makes dayCount 8 and remainderHours 15, so the last
     * date offers hours 0 to 14.
     */
    private void buildPickerData() {
        int dayOfMonthRelativeToToday;
        // The length of the starting month, read before the rollover below may change month; date
        // labels wrap to the next month against it.
        int numberOfDaysInCurrentMonth = DateUtils.getDaysInMonth(year, month);

        // Adding minHourOffset can push hour to 24 or beyond; each 24 hours roll over to the next
        // day, next month or next year.
        while (hour >= 24) {
            hour = hour - 24;
            if (day == numberOfDaysInCurrentMonth) {
                day = 1;
                if (month == 12) {
                    month = 1;
                    year++;
                } else
                    month++;
            } else
                day = day + 1;
        }
        // Hours left on the first day, counting the start hour itself.
        dayOfMonthRelativeToToday = 24 - hour;
        // When the window fits inside the first day there is only one date, and remainderHours is
        // left as it was.
        if (maxHours - dayOfMonthRelativeToToday <= 0) {
            dayCount = 1;
        } else {
            dayCount = ((maxHours - dayOfMonthRelativeToToday) / 24) + 1;
            remainderHours = (maxHours - dayOfMonthRelativeToToday) % 24;
            if (remainderHours != 0)
                dayCount = dayCount + 1;
        }

        dateStrings = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            // Past the month's end, the label moves to the next month and the day wraps by the
            // month length: day 30 of a 31-day month plus 2 gives day 1, and in December the month
            // becomes (12 + 1) % 12 = 1.
            if ((day + i) > numberOfDaysInCurrentMonth) {
                if (month + 1 > 12) { // 下一年
                    dateStrings[i] = new StringBuilder().append(year + 1).append("年").append((month + 1) % 12).append("月").append((day + i) % numberOfDaysInCurrentMonth).append("日").toString();
                } else { // 下月
                    dateStrings[i] = new StringBuilder().append(year).append("年").append((month + 1)).append("月").append((day + i) % numberOfDaysInCurrentMonth).append("日").toString();
                }
            } else
                dateStrings[i] = new StringBuilder().append(year).append("年").append(month).append("月").append((day + i)).append("日").toString();
        }

        if (hourStrings == null) {
            hourStrings = new String[24];
            for (int i = 0; i < 24; i++) {
                hourStrings[i] = new StringBuilder().append(i + 0).append("时").toString();
            }
        }

        // A single date shows maxHours hours from the start hour, so maxHours 3 at hour 20 gives
        // 20 to 22; otherwise the first day runs from hour to 23.
        int startH;
        if (dayCount == 1)
            startH = maxHours;
        else
            startH = 23 - hour + 1;
        startHourStrings = new String[startH];
        for (int i = 0; i < startH; i++) {
            startHourStrings[i] = new StringBuilder().append(hour + i).append("时").toString();
        }
        // Built only when the last date is partial; with remainderHours 15 it holds 0 to 14.
        if (remainderHours > 0) {
            endHourStrings = new String[remainderHours];
            for (int i = 0; i < remainderHours; i++) {
                endHourStrings[i] = new StringBuilder().append(i).append("时").toString();
            }
        }
        // Minutes 0 to minute for the last hour of the window; minute 40 gives 41 labels.
        endMinuteStrings = new String[minute + 1];
        for (int i = 0; i <= minute; i++) {
            endMinuteStrings[i] = new StringBuilder().append(i).append("分").toString();
        }

        if (minuteStrings == null) {
            minuteStrings = new String[60];
            for (int i = 0; i < 60; i++) {
                minuteStrings[i] = new StringBuilder().append(i + 0).append("分").toString();
            }
        }
        // Minutes from minute to 59 for the first hour; minute 40 gives 20 labels, 40 to 59.
        int size = 60 - minute;
        startMinuteStrings = new String[size];
        for (int i = 0; i < size; i++) {
            startMinuteStrings[i] = new StringBuilder().append(minute + i).append("分").toString();
        }
    }

    /**
     * Swaps a picker's range and labels together. The labels must cover every value from
     * newMinValue to newMaxValue, so a range of 40 to 59 needs at least 20 strings; otherwise
     * IllegalArgumentException is thrown before the picker is changed.
     */
    private void setupPicker(PickNumberView picker, int newValue, int newMinValue, int newMaxValue,
            String[] newDisplayedVales) {
        if (newDisplayedVales == null)
            throw new IllegalArgumentException("newDisplayedVales should not be null.");
        if (newDisplayedVales.length == 0)
            throw new IllegalArgumentException("newDisplayedVales's length should not be 0.");
        if (newDisplayedVales.length < newMaxValue - newMinValue + 1)
            throw new IllegalArgumentException("newDisplayedVales's length should not be less than newSpan.");

        picker.getMinValue();
        picker.getMaxValue();
        picker.getValue();

        picker.setMinValue(newMinValue);
        picker.setDisplayedValues(newDisplayedVales);
        picker.setMaxValue(newMaxValue);
        picker.setValue(newValue);
    }

    @Override
    public void onValueChange(PickNumberView picker, int lastSelectedPosition, int newSelectedPosition) {
        // Only date and hour changes reshape other pickers; onCreate registers no listener on the
        // minute picker.
        if (picker == null) return;
        if (picker == datePicker)
            modifyHourAndMinutePickerForDateTimeChanged(lastSelectedPosition, newSelectedPosition);
        else if (picker == hourPicker) {
            // The hour picker's last and new positions are passed in as the hours, together with
            // the current date position.
            int dayPosition = datePicker.getPickedIndexRelativeToRaw();
            modifyMinutePickerForDateTimeChanged(dayPosition, lastSelectedPosition, newSelectedPosition);
        }
    }

    public void setListener(FixedTimeCallback listener) {
        this.listener = listener;
    }

    /**
     * Recomputes the window from the current clock and applies all three ranges again. Picker
     * values count up from the starting day, hour and minute: the date picker runs from day to day
     * + dayCount - 1, so day 28 with 8 dates gives 28 to 35, and each value maps to a label in
     * order.
     */
    public void resetToNow() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added for the month used in the labels.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Can reach 24 or more; buildPickerData rolls the extra hours into the next day.
        hour = cal.get(Calendar.HOUR_OF_DAY) + minHourOffset;
        minute = cal.get(Calendar.MINUTE);

        buildPickerData();

        setupPicker(datePicker, day, day, dayCount + day - 1, dateStrings);
        setupPicker(hourPicker, hour, hour, hour + startHourStrings.length - 1, startHourStrings);
        setupPicker(minutePicker, minute, minute, 59, startMinuteStrings);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_pos) {
            if (listener != null) {
                // The date label has the form year年month月day日; the pieces before 年, between 年 and
                // 月, and after 月 are each passed to StringUtils.extractLeadingInt.
                int yearSeparator = datePicker.getContentByCurrValue().indexOf("年");
                int year = StringUtils.extractLeadingInt(datePicker.getContentByCurrValue().substring(0, yearSeparator));
                int monthSeparator = datePicker.getContentByCurrValue().indexOf("月");
                int month = StringUtils.extractLeadingInt(datePicker.getContentByCurrValue().substring(yearSeparator + 1, monthSeparator));
                int day = StringUtils.extractLeadingInt(datePicker.getContentByCurrValue().substring(monthSeparator + 1));
                // Hour and minute labels carry 时 and 分 after the number.
                int hour = StringUtils.extractLeadingInt(hourPicker.getContentByCurrValue());
                int minute = StringUtils.extractLeadingInt(minutePicker.getContentByCurrValue());
                // Builds a year-MM-dd HH:mm string with padded fields; month 5, day 7, hour 9 and
                // minute 3 give -05-07 09:03 after the year.
                String pickedTime = new StringBuilder().append(year).append("-").append(padZero(month)).append("-").append(padZero(day)).append(" ").append(padZero(hour)).append(":").append(padZero(minute)).toString();
                long time = DateUtils.parseDateTime(pickedTime);
                long currentTimeInMillisecond = System.currentTimeMillis();
                System.currentTimeMillis();

                // 59 minutes in milliseconds (3,540,000). A time closer than that, or in the past,
                // is refused: a toast explains why, using the config's cronToast when the start
                // data has a publish config, and the callback gets an empty string and 0.
                if (time - currentTimeInMillisecond >= 1000 * 60 * 59) {
                    listener.onTimeConfirmed(pickedTime, time);
                } else {
                    if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mPublishConfigEntity != null)
                        ToastUtils.showToast(UgcSdk.getInstance().getStartData().mPublishConfigEntity.cronToast);
                    else
                        ToastUtils.showToastRes(StringIds.ugc_publish_date_not_correct);
                    listener.onShowToast("fixed_time_toast");
                    listener.onTimeConfirmed("", 0);
                }
                // Sent for both outcomes, and the dialog closes either way.
                listener.onEvent("fixed_time_confirm");
                dismiss();
            }
        } else if (id == ViewIds.btn_neg) {
            // Cancel closes the dialog even when no listener is set.
            if (listener != null) listener.onEvent("fixed_time_cancel");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.date_pick_dialog);
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mPublishConfigEntity != null) {
            // The config limits replace the static defaults before resetToNow uses them, and they
            // stay in place for later instances.
            maxHours = UgcSdk.getInstance().getStartData().mPublishConfigEntity.maxCronTime;
            minHourOffset = UgcSdk.getInstance().getStartData().mPublishConfigEntity.minCronTime;
        }
        // Transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The view ids are used as they stand: the year id holds the date picker, the month id the
        // hour picker and the day id the minute picker.
        datePicker = (PickNumberView) findViewById(ViewIds.date_picker_year);
        hourPicker = (PickNumberView) findViewById(ViewIds.date_picker_month);
        minutePicker = (PickNumberView) findViewById(ViewIds.date_picker_day);
        negativeButton = (Button) findViewById(ViewIds.btn_neg);
        positiveButton = (Button) findViewById(ViewIds.btn_pos);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        datePicker.setOnValueChangedListener(this);
        hourPicker.setOnValueChangedListener(this);
        // Comes last because it needs the pickers found above and the config limits.
        resetToNow();
    }
}

/*
 * A dialog preference that stores one time range as the persisted string
 * "startHour:startMinute:endHour:endMinute" and shows it in its title. Two 24-hour pickers from
 * the dialog layout are found when the dialog view is created, loaded from the stored string when
 * it is bound, and read back when the dialog closes with OK. A range whose start equals its end is
 * shown as not set.
 */
package com.telsavia.switcher.control;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;

public class IgnorTimePreference extends DialogPreference {
    private int titleResId;
    private Context context;

    private TimePicker startPicker;
    private TimePicker endPicker;

    public IgnorTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.exclusion_time);
    }

    /**
     * Parses the stored string into {startHour, startMinute, endHour, endMinute}; with nothing
     * stored, the default gives all zeros. For example "9:5:17:30" yields {9, 5, 17, 30}; fewer
     * than four parts or a non-number throws.
     */
    private int[] readSavedTimes() {
        String value = getPersistedString("0:0:0:0");
        String[] timeString = value.split(":");
        int[] time = new int[4];
        for (int i = 0; i < time.length; i++) {
            time[i] = Integer.parseInt(timeString[i]);
        }
        return time;
    }

    /**
     * Both titles format the titleResId string with one argument, so setTitleResId must be called
     * first. For 9:5 to 17:0 the argument is "09:05～17:00".
     */
    public final void updateSummary() {
        int[] time = readSavedTimes();

        if (time[0] == time[2] && time[1] == time[3]) {
            setTitle(Html.fromHtml(context.getString(titleResId, context.getString(R.string.not_set))));
        } else {
            String timeText = String.format("%02d:%02d～%02d:%02d", time[0], time[1], time[2], time[3]);
            setTitle(Html.fromHtml(context.getString(titleResId, timeText)));
        }
    }

    public final void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        int[] internalTimes = readSavedTimes();
        startPicker.setCurrentHour(internalTimes[0]);
        startPicker.setCurrentMinute(internalTimes[1]);
        endPicker.setCurrentHour(internalTimes[2]);
        endPicker.setCurrentMinute(internalTimes[3]);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Equal start and end only trigger a warning; the click is still passed on, so the range
        // is saved and later shown as not set.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (startPicker.getCurrentHour() == endPicker.getCurrentHour() && startPicker.getCurrentMinute() == endPicker.getCurrentMinute()) {
                SwitchHelper.showMessage(context, context.getString(R.string.time_error));
            }
        }
        super.onClick(dialog, which);
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        startPicker = (TimePicker) view.findViewById(R.id.timePickerStart);
        endPicker = (TimePicker) view.findViewById(R.id.timePickerEnd);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Numbers are joined without zero padding, for example "9:5:17:0", which
            // readSavedTimes parses back. A change listener can veto the save, and the title is
            // refreshed either way.
            String times = startPicker.getCurrentHour() + ":" + startPicker.getCurrentMinute() + ":" + endPicker.getCurrentHour() + ":" + endPicker.getCurrentMinute();
            if (callChangeListener(times)) {
                persistString(times);
            }
        }
        updateSummary();
        super.onDialogClosed(positiveResult);
    }
}

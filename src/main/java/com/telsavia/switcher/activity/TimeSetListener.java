/*
 * Copies the hour and minute chosen in the time dialog into the screen's timer entry and then
 * refreshes the label. This keeps the label in step with the entry.
 */
package com.telsavia.switcher.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimeSetting setting;

    TimeSetListener(TimeSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        setting.timerEntry.hour = hourOfDay;
        setting.timerEntry.minute = minute;
        setting.updateTimeLabel();
    }
}

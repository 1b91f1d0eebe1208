package com.telsavia.switcher.model;

import android.content.Context;

import com.telsavia.switcher.control2.ItemType;

import java.util.Calendar;

import de.jollyday.HolidayCalendar;
import de.jollyday.HolidayManager;

/**
 * A weekly timer: at hour:minute on the chosen days, switch volume, Wi-Fi and Bluetooth.
 */
public class TimerEntry extends SwitchItem {
    /**
     * Seven characters '0' or '1', Monday first.
     */
    public String weekData = "0000000";
    /**
     * Also fires on any Japanese holiday.
     */
    public boolean holidayInclude;
    /**
     * Skips a chosen weekday that is a Japanese holiday.
     */
    public boolean holidayEscape;
    public int hour;
    public int minute;
    public int volumeMode = -1;
    public int volume;
    public int wifiMode;
    public int bluetoothMode;

    public TimerEntry() {
        enabled = true;
    }

    public boolean[] getWeekDays() {
        boolean[] days = new boolean[7];
        for (int i = 0; i < days.length; i++) {
            // weekData must hold at least seven characters; a shorter string throws
            // StringIndexOutOfBoundsException.
            days[i] = weekData.charAt(i) == '1';
        }
        return days;
    }

    private boolean firesOn(Calendar day) {
        // Calendar counts Sunday as 1; the week data starts on Monday.
        int index = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        boolean chosen = getWeekDays()[index];
        boolean holiday = HolidayManager.getInstance(HolidayCalendar.JAPAN).isHoliday(day);
        // && binds tighter than ||. With holidayInclude, a holiday fires even when it is unchosen
        // or holidayEscape is also set.
        return chosen && !(holidayEscape && holiday) || holidayInclude && holiday;
    }

    /**
     * The first time after now at hour:minute on a day that fires; null when no day within a year
     * does.
     */
    public Calendar nextTrigger() {
        return nextTrigger(Calendar.getInstance());
    }

    Calendar nextTrigger(Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Zeroed so the trigger falls exactly on the minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // 367 tries cover a full year, leap day included. Today is tried only while the time is
        // still ahead.
        for (int i = 0; i <= 366; i++) {
            // after is strict, so a trigger equal to now moves to a later day.
            if (c.after(now) && firesOn(c)) {
                return c;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    @Override
    public String getLabel(Context context) {
        return String.format("%02d:%02d", hour, minute);
    }

    @Override
    public ItemType getType() {
        return ItemType.TIMER;
    }
}

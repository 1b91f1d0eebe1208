/*
 * Tests TimerEntry.nextTrigger against a fixed Monday 09:00 starting point, with every timer set
 * to minute 30. weekData holds seven flags, Monday first and Sunday last. The holiday flags can
 * either skip a chosen day that is a holiday or add holidays as trigger days.
 */
package com.telsavia.switcher.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TimerEntryTest {
    // Monday 2026-01-05, 09:00; Monday 2026-01-12 is a Japanese holiday (Coming of Age Day)
    private static final Calendar MONDAY_MORNING = new GregorianCalendar(2026, Calendar.JANUARY, 5, 9, 0);

    private static TimerEntry timer(String weekData, int hour) {
        TimerEntry timer = new TimerEntry();
        timer.weekData = weekData;
        timer.hour = hour;
        timer.minute = 30;
        return timer;
    }

    private static int dayOfNext(TimerEntry timer) {
        // Passes a copy so that nothing nextTrigger does to its argument can change the shared
        // constant used by other assertions.
        Calendar next = timer.nextTrigger((Calendar) MONDAY_MORNING.clone());
        assertEquals(timer.hour, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        // Only the day of the month is returned, so the month is checked to make sure the trigger
        // stayed in the same month.
        assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
        return next.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void firesLaterTodayOrOnTheNextChosenDay() {
        // 10:30 is still ahead today, so it fires the same day. 08:30 has already passed, so it
        // moves to the following Monday. The last flag is Sunday, so it fires the day before that
        // Monday.
        assertEquals(5, dayOfNext(timer("1000000", 10)));
        assertEquals(12, dayOfNext(timer("1000000", 8)));
        assertEquals(11, dayOfNext(timer("0000001", 10)));
    }

    @Test
    public void holidaysAreSkippedOrIncludedAsChosen() {
        TimerEntry mondays = timer("1000000", 8);
        mondays.holidayEscape = true;
        // The following Monday is the holiday, so holidayEscape moves the trigger one more week.
        assertEquals(19, dayOfNext(mondays));

        TimerEntry holidays = timer("0000000", 8);
        holidays.holidayInclude = true;
        // No weekday is chosen, so the timer fires only because that Monday is a holiday.
        assertEquals(12, dayOfNext(holidays));
    }
}

package com.telsavia.switcher.control2;

import android.location.Location;

import com.telsavia.switcher.model.AddressItem;

import java.util.Calendar;

/**
 * Distances between rules and fixes, and the ignore-time windows.
 */
public final class DistanceCalculator {
    /**
     * Metres one may travel in a minute, the rule GetLocationBroadCast uses.
     */
    public static final int METERS_PER_MINUTE = 800;

    /**
     * True when now lies in [start, end); a window whose end is before its start passes midnight.
     * Equal start and end mean the window is not set.
     */
    public static boolean isTimeWindowClosed(int startHour, int startMinute, int endHour, int endMinute) {
        // Minutes since midnight; for example, 22:30 gives 1350.
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (start == end) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (start < end) {
            return current >= start && current < end;
        }
        // The window passes midnight. For 22:00 to 06:00 (1320 to 360), both 23:00 (1380) and
        // 05:00 (300) fall inside.
        return current >= start || current < end;
    }

    /**
     * Metres between the rule's place and the fix.
     */
    public static double distanceTo(AddressItem item, Location location) {
        float[] results = new float[1];
        // distanceBetween writes the metres into results[0], so one slot is enough.
        Location.distanceBetween(item.latitude, item.longitude, location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    /**
     * The distance in metres that one may travel in the given minutes.
     */
    public static int calculate(int minutes) {
        // For example, 15 minutes give 12000 metres.
        return minutes * METERS_PER_MINUTE;
    }
}

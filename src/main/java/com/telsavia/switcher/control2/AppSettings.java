package com.telsavia.switcher.control2;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.model.SwitchItem;
import com.telsavia.switcher.model.TimerEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's state in memory: the mode, the settings that SwitchHelper.loadSettings reads from the
 * preferences, the cached lists the DAO reloads, and the last location fix.
 */
public final class AppSettings {
    /**
     * NONE until setMode runs; until then isAutoMode, isManualMode and isPaused are all false.
     */
    private static AppMode mode = AppMode.NONE;

    private static List addresses = new ArrayList();
    /**
     * These are raw lists. findById and getManual cast their elements, so only the matching item
     * type may be added.
     */
    public static List timers = new ArrayList();
    public static List manuals = new ArrayList();

    /**
     * Minutes between location checks.
     */
    public static int gpsSpacingTime = 5;
    public static boolean isNoficationWhenRun = false;
    public static boolean gpsPriority = false;
    /**
     * Log rows kept; -1 keeps all.
     */
    public static int history = 1000;
    public static boolean notifyOnModeChange = true;
    public static boolean useVolumeSetting = false;
    /**
     * Metres of a new rule's radius.
     */
    public static int distance = 500;
    public static boolean addressNameEnabled = false;

    /**
     * The ringer mode and volume held back while a headset is in; -1 holds nothing.
     */
    public static int unplugVolumeMode = -1;
    public static int unplugVolumeLevel = 0;

    public static int ignoreStartHour1;
    public static int ignoreStartMinute1;
    public static int ignoreEndHour1;
    public static int ignoreEndMinute1;
    public static int ignoreStartHour2;
    public static int ignoreStartMinute2;
    public static int ignoreEndHour2;
    public static int ignoreEndMinute2;

    public static boolean retryLocation = false;
    public static Location lastLocation;
    public static Calendar lastLocationTime;
    public static String lastAddress;

    /**
     * Returns the cached list itself, so a caller's changes change the cache.
     */
    public static List getAddresses() {
        return addresses;
    }

    /**
     * Replaces the reference; a list taken earlier with getAddresses keeps its old contents.
     */
    public static void setAddresses(List list) {
        addresses = list;
    }

    public static int getAddressCount() {
        return addresses.size();
    }

    /**
     * A new list each call, so a caller may clear it without touching the cache.
     */
    public static List getSettings(ItemType type) {
        if (ItemType.TIMER.equals(type)) {
            return new ArrayList(timers);
        } else if (ItemType.MANUAL.equals(type)) {
            return new ArrayList(manuals);
        }
        // Any other type, null included, gets the addresses.
        return new ArrayList(addresses);
    }

    /**
     * Linear search: the first item with the id wins and null means not found. A wrong element
     * type fails with ClassCastException.
     */
    private static <T extends SwitchItem> T findById(List list, int id) {
        for (T item : (List<T>) list) {
            if (item.id == id) return item;
        }
        return null;
    }

    public static AddressItem getAddress(int id) {
        return findById(addresses, id);
    }

    public static TimerEntry getTimer(int id) {
        return findById(timers, id);
    }

    public static ManualItem getManual(int id) {
        return findById(manuals, id);
    }

    /**
     * The manual item in use, or null.
     */
    public static ManualItem getManual() {
        // If several are enabled, the first in the list is returned.
        for (ManualItem item : (List<ManualItem>) manuals) {
            if (item.enabled) return item;
        }
        return null;
    }

    public static ManualItem getManualItem(int index) {
        // An index past the end gives null; a negative index throws.
        return index < manuals.size() ? (ManualItem) manuals.get(index) : null;
    }

    public static AppMode getMode() {
        return mode;
    }

    /**
     * With a context the mode is also stored as the "app_mode" preference.
     */
    public static void setMode(AppMode appMode, Context context) {
        // Memory is updated even without a context; in that case the preference keeps its old
        // value.
        mode = appMode;
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Stored as the number in text, e.g. MANUAL as "1".
            editor.putString("app_mode", String.valueOf(appMode.getValue()));
            // commit writes synchronously, so the value is stored before the call returns.
            editor.commit();
        }
    }

    public static boolean isAutoMode() {
        return AppMode.AUTO.equals(mode);
    }

    public static boolean isManualMode() {
        return AppMode.MANUAL.equals(mode);
    }

    public static boolean isPaused() {
        return AppMode.PAUSE.equals(mode);
    }

    /**
     * Only PAUSE hides it.
     */
    public static boolean shouldHideRunNotification() {
        return isPaused();
    }

    /**
     * Loads the stored settings and returns them as text.
     */
    public static String loadSettings(Context context) {
        // The text shows the values just loaded; %02d pads each part, e.g. 7 and 5 print as 07:05.
        SwitchHelper.loadSettings(context);
        return "mode=" + mode + " gpsPriority=" + gpsPriority + " gpsSpacingTime=" + gpsSpacingTime
                + " history=" + history + " distance=" + distance + " addressNameEnabled=" + addressNameEnabled
                + " isNoficationWhenRun=" + isNoficationWhenRun + " notifyOnModeChange=" + notifyOnModeChange
                + " useVolumeSetting=" + useVolumeSetting
                + String.format(" ignore1=%02d:%02d-%02d:%02d", ignoreStartHour1, ignoreStartMinute1, ignoreEndHour1, ignoreEndMinute1)
                + String.format(" ignore2=%02d:%02d-%02d:%02d", ignoreStartHour2, ignoreStartMinute2, ignoreEndHour2, ignoreEndMinute2)
                + " addresses=" + addresses.size() + " timers=" + timers.size() + " manuals=" + manuals.size() + "\n\n";
    }
}

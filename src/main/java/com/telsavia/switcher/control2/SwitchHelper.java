/*
 * Static helpers shared across the app. They load stored settings and database rows into the
 * global AppSettings and AppConfig fields, and build alert dialogs wired to the small listener
 * classes. They also read and write the app's date-string format, write debug log rows through
 * SwitcherDao, check connectivity and restart ListenerService. loadSettings must run before code
 * that reads those globals or VolumeMode.modeNames. It is guarded so that it does nothing once a
 * mode other than NONE has been set.
 */
package com.telsavia.switcher.control2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.service.SwitcherDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SwitchHelper {
    /**
     * Compares the stored integer with each known mode's value, so any unmatched number, such as a
     * corrupted preference, falls back to NONE.
     */
    public static AppMode modeFromValue(int value) {
        if (value == AppMode.AUTO.getValue()) {
            return AppMode.AUTO;
        }
        if (value == AppMode.MANUAL.getValue()) {
            return AppMode.MANUAL;
        }
        if (value == AppMode.PAUSE.getValue()) {
            return AppMode.PAUSE;
        }
        return AppMode.NONE;
    }

    public static String getModeNote(Context c, int mode) {
        // The mode is used directly as an array index, so it must lie within the bounds of the
        // app_mode_note array, or this call throws.
        return c.getResources().getStringArray(R.array.app_mode_note)[mode];
    }

    public static String addressLines(Address addr) {
        String res = "";
        // The upper bound is inclusive. When the address reports -1 the loop is skipped and an
        // empty string is returned. Lines are joined with no separator.
        for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
            res += addr.getAddressLine(i);
        }
        return res;
    }

    public static String formatDate(Date date) {
        // A null argument means "now", so callers can stamp the current time without building a
        // Date.
        if (date == null) {
            date = new Date();
        }
        // No time zone appears in the pattern, so the text uses the device's default zone and only
        // parses back correctly with parseDate's identical pattern.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(date);
    }

    public static Date parseDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date date = null;
        try {
            // A string that does not match the pattern only prints the error, and the method
            // returns null, which callers must handle.
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void loadSettings(Context c) {
        // Only the NONE mode triggers the load. AppSettings.setMode below changes the mode, so
        // repeat calls skip all of this unless the stored mode itself maps to NONE.
        if (AppSettings.getMode().equals(AppMode.NONE)) {
            // Any package name other than the ex one counts as the lite build.
            AppConfig.isLite = !c.getPackageName().equals("com.telsavia.switcher.ex");
            AppConfig.appName = c.getString(AppConfig.isLite ? R.string.app_name_lite : R.string.app_name_ex);
            AppConfig.dialogTitle = AppConfig.appName;
            SwitcherDao dao = new SwitcherDao(c);
            // Addresses, weekly timers and manual entries are read from the database before the
            // DAO is closed. Preferences come next and do not depend on them.
            AppSettings.setAddresses(dao.getLocations());
            AppSettings.timers = dao.getWeeks();
            AppSettings.manuals = dao.getManuals();
            dao.close();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
            // Numeric preferences are stored as strings and parsed with Integer.parseInt. A
            // non-numeric stored value throws NumberFormatException and aborts the rest of the
            // load.
            AppSettings.setMode(modeFromValue(Integer.parseInt(sharedPref.getString("app_mode", String.valueOf(AppMode.AUTO.getValue())))), null);
            logDebug(true, "Session.appMode::" + AppSettings.getMode().getValue(), c);
            // Boolean preferences default to the current AppSettings value, so the field's initial
            // value is kept when the key is absent.
            AppSettings.gpsPriority = sharedPref.getBoolean("is_gps_priority", AppSettings.gpsPriority);
            logDebug(true, "優先GPS情報::" + (AppSettings.gpsPriority ? "gps" : "network"), c);
            AppSettings.gpsSpacingTime = Integer.parseInt(sharedPref.getString("interval_minutes", "5"));
            logDebug(true, "GPS情報間隔時間取得しました::" + AppSettings.gpsSpacingTime + "分", c);
            AppSettings.history = Integer.parseInt(sharedPref.getString("history", "1000"));
            logDebug(true, "履歴件数取得しました::" + AppSettings.history + "件", c);
            AppSettings.distance = Integer.parseInt(sharedPref.getString("distance", "500"));
            logDebug(true, "距離情報取得しました::" + AppSettings.distance + "ｍ", c);
            AppSettings.addressNameEnabled = sharedPref.getBoolean("is_user_define_address_name", AppSettings.addressNameEnabled);
            logDebug(true, "重定义GPSSwitch名::" + AppSettings.addressNameEnabled, c);
            AppSettings.isNoficationWhenRun = sharedPref.getBoolean("is_nofication_when_run", AppSettings.isNoficationWhenRun);
            logDebug(true, "常駐通知取得しました::" + AppSettings.isNoficationWhenRun, c);
            AppSettings.notifyOnModeChange = sharedPref.getBoolean("is_nofication_when_mode_change", AppSettings.notifyOnModeChange);
            logDebug(true, "音声モード変更通知取得しました::" + AppSettings.notifyOnModeChange, c);
            AppSettings.useVolumeSetting = sharedPref.getBoolean("is_use_volume_setting", AppSettings.useVolumeSetting);
            logDebug(true, "音量設定フラグ取得しました::" + AppSettings.useVolumeSetting, c);

            // The value holds four colon-separated integers: start hour, start minute, end hour,
            // end minute. For example "22:30:6:0" gives 22:30 to 06:00. The default "0:0:0:0"
            // gives 00:00 to 00:00. A value with fewer than four parts throws
            // ArrayIndexOutOfBoundsException.
            String[] ignorTimeSetting = sharedPref.getString("ignor_time_setting_1", "0:0:0:0").split(":");
            AppSettings.ignoreStartHour1 = Integer.parseInt(ignorTimeSetting[0]);
            AppSettings.ignoreStartMinute1 = Integer.parseInt(ignorTimeSetting[1]);
            AppSettings.ignoreEndHour1 = Integer.parseInt(ignorTimeSetting[2]);
            AppSettings.ignoreEndMinute1 = Integer.parseInt(ignorTimeSetting[3]);
            logDebug(true, String.format("下記時間帯(1)にGPS情報取得しません。%02d:%02d～%02d:%02d",AppSettings.ignoreStartHour1,AppSettings.ignoreStartMinute1,AppSettings.ignoreEndHour1,AppSettings.ignoreEndMinute1), c);
            ignorTimeSetting = sharedPref.getString("ignor_time_setting_2", "0:0:0:0").split(":");
            AppSettings.ignoreStartHour2 = Integer.parseInt(ignorTimeSetting[0]);
            AppSettings.ignoreStartMinute2 = Integer.parseInt(ignorTimeSetting[1]);
            AppSettings.ignoreEndHour2 = Integer.parseInt(ignorTimeSetting[2]);
            AppSettings.ignoreEndMinute2 = Integer.parseInt(ignorTimeSetting[3]);
            logDebug(true, String.format("下記時間帯(2)にGPS情報取得しません。%02d:%02d～%02d:%02d",AppSettings.ignoreStartHour2,AppSettings.ignoreStartMinute2,AppSettings.ignoreEndHour2,AppSettings.ignoreEndMinute2), c);

            // This must come after the mode is set at the top, because isManualMode reads it. It
            // reapplies the saved manual entry when the app starts in manual mode.
            if (AppSettings.isManualMode()) {
                ManualItem manual = AppSettings.getManual();
                if (manual != null) manual.apply(c);
            }
            // The array runs from Monday to Sunday, so index 0 is Monday.
            AppConfig.weekNames = new String[]{c.getString(R.string.monday),
                    c.getString(R.string.tuesday),
                    c.getString(R.string.wednesday),
                    c.getString(R.string.thursday),
                    c.getString(R.string.friday),
                    c.getString(R.string.saturday),
                    c.getString(R.string.sunday)};
            // VolumeMode.getVolumeModeName returns empty strings until this array is filled.
            VolumeMode.modeNames = c.getResources().getStringArray(R.array.volumn_mode);
        }
    }

    public static void showMessage(Context c, String msg) {
        showMessageWithCallback(c, msg, null);
    }

    /**
     * Both the OK button and cancelling call the same optional callback, so onDismissed fires
     * however the dialog is closed.
     */
    public static void showMessageWithCallback(Context context, String msg, final DialogCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg)
                .setTitle(AppConfig.appName)
                .setOnCancelListener(new DismissCancelListener(callback))
                .setPositiveButton("OK", new DismissClickListener(callback))
                .show();
    }

    public static void showTitledMessage(Context context, String title, String msg) {
        // A null or empty title falls back to the app name.
        if (title == null || "".equals(title)) {
            title = AppConfig.appName;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg)
                .setTitle(title)
                .setOnCancelListener(new DefaultCancelListener())
                .setPositiveButton("OK", new DefaultClickListener())
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String msg, String yes, String no, ActionCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Only the positive button calls onAccepted. Cancelling and the negative button just close
        // the dialog.
        dialog.setMessage(msg)
                .setTitle(title)
                .setOnCancelListener(new ActionCancelListener(callback))
                .setPositiveButton(yes, new ActionClickListener(callback))
                .setNegativeButton(no, new ActionNegativeListener(callback))
                .show();
    }

    public static void activateNearbyPlaces(Context context, List<AddressItem> locations, Location location) {
        // Returning early on an empty list avoids opening the database for nothing.
        if (locations == null || locations.size() == 0) return;
        List<AddressItem> ctrlLocs = new ArrayList<AddressItem>();
        for (AddressItem loc : locations) {
            // Only exit-mode places are considered. A place qualifies when the new location lies
            // strictly inside its radius, so a place with radius 100 and distance 100 is left out.
            if (loc.isExitMode()) {
                double distance = DistanceCalculator.distanceTo(loc, location);
                if (loc.radius > distance) {
                    SwitchHelper.logDebug(true, String.valueOf(loc.name) + "のOUTに対して、IN情報設定してね！", context);
                    ctrlLocs.add(loc);
                }
            }
        }
        SwitcherDao dao = new SwitcherDao(context);
        // The collected list goes to the DAO even when it is empty.
        dao.updateInForOut(ctrlLocs);
        dao.close();
    }

    public static void logDebug(boolean withAdmin, String msg, Context context) {
        // When withAdmin is false the message is always stored. When it is true the message is
        // stored only while AppConfig.debug is set.
        if (!withAdmin || AppConfig.debug) {
            // The application context keeps the DAO from holding on to a short-lived activity. A
            // DAO is opened and closed for each message.
            SwitcherDao dao = new SwitcherDao(context.getApplicationContext());
            dao.addLog(msg);
            dao.close();
        }
    }

    public static boolean isJapanese() {
        // Only exact equality with ja_JP or ja counts, so a Japanese locale with any other country
        // or variant returns false.
        return Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        // All three must hold: an active network exists, it is available, and it is connected.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            isConnected = activeNetworkInfo.isConnected();
        }
        return isConnected;
    }

    public static void restartListenerService(Context c) {
        // Both extras are set to true on each restart, asking the service to reset its address and
        // timer state together.
        Intent intent = new Intent(c, ListenerService.class);
        intent.putExtra("resetAddress", true);
        intent.putExtra("resetTimer", true);
        c.startService(intent);
    }
}

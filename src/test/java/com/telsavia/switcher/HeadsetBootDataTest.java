/*
 * Robolectric tests for three paths. First, a timer's ringer change is held back while a wired
 * headset is plugged in and applied on unplug. Second, the boot broadcast loads stored settings
 * and starts ListenerService, which schedules an alarm and posts a notification. Third, a
 * version-one database is upgraded without losing its rows and ends with the same columns as a
 * newly created one. storeTimer puts a timer in through the DAO for the first two tests.
 */
package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.model.TimerEntry;
import com.telsavia.switcher.service.GetLocationBroadCast;
import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.service.SwitcherDao;
import com.telsavia.switcher.service.SwitcherDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HeadsetBootDataTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private TimerEntry storeTimer(int volumeMode) {
        // Week data "1111111" picks every day, so the timer applies whatever day the test runs.
        TimerEntry timer = new TimerEntry();
        timer.weekData = "1111111";
        timer.volumeMode = volumeMode;
        SwitcherDao dao = new SwitcherDao(app);
        timer = dao.saveWeek(timer);
        dao.close();
        return timer;
    }

    @Test
    public void aModeChangeWaitsUntilTheHeadsetIsUnplugged() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer starts as normal, so a vibrate that is held back can be told apart from one
        // applied at once.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TimerEntry timer = storeTimer(AudioManager.RINGER_MODE_VIBRATE);
        SwitchHelper.loadSettings(app);
        // the system's sticky state: a headset is in
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        audio.setWiredHeadsetOn(true);
        Robolectric.buildService(ListenerService.class).create();
        // Idling runs the service's registration and the delivery of the sticky plug state.
        shadowOf(Looper.getMainLooper()).idle();

        // The timer intent leaves the ringer as it is and parks its mode in
        // AppSettings.unplugVolumeMode.
        new GetLocationBroadCast().onReceive(app, new Intent("TIMER:" + timer.id));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, AppSettings.unplugVolumeMode);

        audio.setWiredHeadsetOn(false);
        Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        // The unplug broadcast, with state 0, applies the parked vibrate mode, logs the note with
        // the label "Vibrate" and posts one notification.
        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        String note = app.getString(R.string.volume_setted_unplug_note, "Vibrate");
        assertTrue(AppState.storedLog(app).contains(note));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // A second unplug with nothing parked leaves the normal ringer alone, so the parked mode
        // is used once.
        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void bootLoadsTheStoredStateAndStartsTheListener() {
        storeTimer(AudioManager.RINGER_MODE_SILENT);
        // app_mode "0" is expected to load as AppMode.AUTO, and the notification flag is set so
        // that the service posts one.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("app_mode", "0").putBoolean("is_nofication_when_run", true).commit();

        // The boot broadcast alone must fill AppSettings from the database; the single stored
        // timer shows up in AppSettings.timers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppMode.AUTO, AppSettings.getMode());
        assertEquals(1, AppSettings.timers.size());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ListenerService.class.getName(), start.getComponent().getClassName());
        // The service is created with the very intent the boot started and given start id 1. One
        // alarm is scheduled, for the single timer.
        Robolectric.buildService(ListenerService.class, start).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new TreeSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            // A TreeSet ignores column order, so only the sets of names are compared.
            names.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        c.close();
        return names;
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedWithItsRows() {
        // The file name is the one SwitcherDao is expected to open, so the DAO below finds these
        // old tables.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("smartModeSwitcher.db"), null);
        // Version-one tables have no columns for the in and out volumes, Wi-Fi or Bluetooth, and
        // there is no manual table.
        old.execSQL("CREATE TABLE addresses (id INTEGER PRIMARY KEY, address TEXT NOT NULL, longitude REAL, latitude REAL,"
                + " distance INTEGER NOT NULL, unit INTEGER NOT NULL, isInForOut INTEGER NOT NULL DEFAULT 0, settingId INTEGER,"
                + " inVolumeMode INTEGER, outVolumeMode INTEGER, createdAt TEXT NOT NULL, updatedAt TEXT NOT NULL, isUse INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE settings (id INTEGER PRIMARY KEY, name TEXT NOT NULL, ringVolume INTEGER NOT NULL,"
                + " ringVibrator INTEGER NOT NULL, notificationVolume INTEGER NOT NULL, notificationVibrator INTEGER NOT NULL,"
                + " alarmVolume INTEGER NOT NULL, alarmVibrator INTEGER NOT NULL, musicVolume INTEGER NOT NULL,"
                + " musicVibrator INTEGER NOT NULL, systemVolume INTEGER NOT NULL, systemVibrator INTEGER NOT NULL,"
                + " voiceCallVolume INTEGER NOT NULL, voiceCallVibrator INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY, createdAt TEXT NOT NULL, log TEXT NOT NULL)");
        old.execSQL("CREATE TABLE timer (id INTEGER PRIMARY KEY, weekData TEXT NOT NULL, holidayInclude INTEGER NOT NULL,"
                + " holidayEscape INTEGER NOT NULL, hour INTEGER NOT NULL, minute INTEGER NOT NULL, volumeMode INTEGER NOT NULL,"
                + " isUse INTEGER NOT NULL, createdAt TEXT NOT NULL, updatedAt TEXT NOT NULL)");
        ContentValues row = new ContentValues();
        row.put("address", "1-9-1 Marunouchi");
        row.put("distance", 500);
        row.put("unit", 0);
        row.put("inVolumeMode", AudioManager.RINGER_MODE_VIBRATE);
        row.put("outVolumeMode", -1);
        // formatDate(null) supplies the date text stored in the NOT NULL timestamp columns.
        row.put("createdAt", SwitchHelper.formatDate(null));
        row.put("updatedAt", SwitchHelper.formatDate(null));
        row.put("isUse", 1);
        old.insert("addresses", null, row);
        // Setting the schema version to 1 marks the file as older than the current schema, so the
        // DAO's open upgrades it.
        old.setVersion(1);
        old.close();

        SwitcherDao dao = new SwitcherDao(app);
        List<AddressItem> addresses = dao.getLocations();
        assertEquals(1, addresses.size());
        assertEquals("1-9-1 Marunouchi", addresses.get(0).address);
        // The old row survives, and its new inVolume is filled with the device's maximum volume
        // steps.
        assertEquals(com.telsavia.switcher.control2.VolumeMode.getMaxVolumeSteps(app), addresses.get(0).inVolume);
        ManualItem manual = new ManualItem();
        manual.name = "Meeting";
        // Saving a manual profile works only if the upgrade created the manual table.
        dao.saveManual(manual);
        assertEquals(1, dao.getManuals().size());
        // The DAO is closed before the file is opened directly below.
        dao.close();

        // Flags 0 is SQLiteDatabase.OPEN_READWRITE.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(app.getDatabasePath("smartModeSwitcher.db").getPath(), null, 0);
        // An in-memory database given onCreate holds the schema a new install gets.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        new SwitcherDatabaseHelper(app).onCreate(fresh);
        for (String table : new String[]{"addresses", "settings", "log", "timer", "manual"}) {
            // Column names must match table by table; types and constraints are not compared.
            assertEquals(table, columns(fresh, table), columns(upgraded, table));
        }
        upgraded.close();
        fresh.close();
    }
}

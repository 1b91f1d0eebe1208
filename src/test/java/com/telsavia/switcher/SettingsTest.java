/*
 * Tests the preference screen by calling each preference's change listener the way its dialog
 * would, and storing the value only when the listener returns true. Results are read from
 * AppSettings' static fields, from a reload after AppState.reset(), from the dialogs shown, and
 * from the log database. setUp loads stored settings before each test, so AppSettings starts from
 * what is on disk.
 */
package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.TwoStatePreference;
import android.widget.TextView;

import com.telsavia.switcher.activity.LogView;
import com.telsavia.switcher.activity.PreferencesFromXml;
import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.DistanceUnit;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.service.SwitcherDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Set by each test through open(); pick and tick read it, so it must be set before they are
     * called.
     */
    private PreferencesFromXml settings;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        SwitchHelper.loadSettings(app);
    }

    private PreferencesFromXml open() {
        // setup() takes the activity through create, start and resume, so its preferences and
        // listeners are in place.
        return Robolectric.buildActivity(PreferencesFromXml.class).setup().get();
    }

    /**
     * What a list's dialog does with the user's pick.
     */
    private void pick(String key, String value) {
        ListPreference list = (ListPreference) settings.findPreference(key);
        // A false return vetoes the value as the framework does; gpsPriorityNeedsGpsOn relies on
        // that veto.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) list.setValue(value);
    }

    private void tick(String key, boolean checked) {
        TwoStatePreference box = (TwoStatePreference) settings.findPreference(key);
        // Same veto rule for check boxes and switches.
        if (box.getOnPreferenceChangeListener().onPreferenceChange(box, checked)) box.setChecked(checked);
    }

    @Test
    public void changesTakeEffectAndSurviveARestart() throws Exception {
        settings = open();
        // With nothing stored, the title shows Auto mode, and the first ignore window shows as not
        // set.
        assertEquals(app.getString(R.string.app_mode, "Auto"), settings.findPreference("app_mode").getTitle().toString());
        assertEquals(app.getString(R.string.gps_ignor_setting_1, app.getString(R.string.not_set)),
                settings.findPreference("ignor_time_setting_1").getTitle().toString());

        // "2" is the stored value for PAUSE, as the assertion below confirms.
        pick("app_mode", "2");
        pick("interval_minutes", "15");
        pick("history", "100");
        tick("is_user_define_address_name", true);
        tick("is_nofication_when_mode_change", false);
        tick("is_use_volume_setting", true);
        tick("is_nofication_when_run", true);
        assertEquals(AppMode.PAUSE, AppSettings.getMode());
        assertEquals(15, AppSettings.gpsSpacingTime);
        // The listener also rewrites the title to show the new interval.
        assertEquals(app.getString(R.string.gps_spacing_time, 15), settings.findPreference("interval_minutes").getTitle().toString());

        // Clearing the static state and reloading proves each change was written to storage, not
        // only to memory.
        AppState.reset();
        SwitchHelper.loadSettings(app);
        assertEquals(AppMode.PAUSE, AppSettings.getMode());
        assertEquals(15, AppSettings.gpsSpacingTime);
        assertEquals(100, AppSettings.history);
        assertTrue(AppSettings.addressNameEnabled);
        assertFalse(AppSettings.notifyOnModeChange);
        assertTrue(AppSettings.useVolumeSetting);
        assertTrue(AppSettings.isNoficationWhenRun);
    }

    @Test
    public void gpsPriorityNeedsGpsOn() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off, so the listener refuses GPS priority and shows an error.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        settings = open();
        tick("is_gps_priority", true);
        assertEquals(app.getString(R.string.satellite_gps_error), shadowOf(Ui.latestDialog()).getMessage().toString());
        // The veto leaves both the box and the static field unchanged.
        assertFalse(((CheckBoxPreference) settings.findPreference("is_gps_priority")).isChecked());
        assertFalse(AppSettings.gpsPriority);

        // With GPS back on, the same tick is accepted.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tick("is_gps_priority", true);
        assertTrue(AppSettings.gpsPriority);
    }

    @Test
    public void aNewDistanceReachesEveryAddress() {
        AppState.storeRule(app, "500", DistanceUnit.METER.getValue(), 0, -1);
        settings = open();
        // The new distance replaces the stored rule's 500, shows a note, and also becomes the
        // default distance.
        pick("distance", "200");
        assertEquals(app.getString(R.string.distance_change_note), shadowOf(Ui.latestDialog()).getMessage().toString());
        assertEquals(200, ((AddressItem) AppSettings.getAddresses().get(0)).radius);
        assertEquals(200, AppSettings.distance);
    }

    @Test
    public void theLogKeepsTheNewestRowsUpToHistory() {
        // history caps the number of log rows kept.
        AppSettings.history = 3;
        SwitcherDao dao = new SwitcherDao(app);
        // Five entries under a cap of 3, so entries 1 and 2 are trimmed away.
        for (int i = 1; i <= 5; i++) {
            dao.addLog("entry " + i);
        }
        dao.close();
        // The file is opened directly, independent of the dao, to see exactly the rows stored;
        // flag 0 is OPEN_READWRITE.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("smartModeSwitcher.db").getPath(), null, 0);
        // Ordering by id gives insertion order.
        Cursor rows = db.rawQuery("SELECT log FROM log ORDER BY id", null);
        StringBuilder kept = new StringBuilder();
        while (rows.moveToNext()) kept.append(rows.getString(0)).append(';');
        rows.close();
        db.close();
        assertEquals("entry 3;entry 4;entry 5;", kept.toString());

        LogView log = Robolectric.buildActivity(LogView.class).setup().get();
        String text = ((TextView) log.findViewById(R.id.textViewLog)).getText().toString();
        // LogView lists the newest entry first.
        assertTrue(text.indexOf("entry 5") < text.indexOf("entry 4"));
        assertTrue(text.indexOf("entry 4") < text.indexOf("entry 3"));
    }
}

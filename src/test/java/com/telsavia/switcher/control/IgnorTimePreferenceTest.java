/*
 * Tests the first ignore-time preference through its own dialog. A valid window that crosses
 * midnight is saved as hour:minute:hour:minute in the default shared preferences, copied into
 * AppSettings, and shown in the title. Setting equal start and end times instead produces the
 * time_error message and a not_set title.
 */
package com.telsavia.switcher.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import com.telsavia.switcher.AppState;
import com.telsavia.switcher.activity.PreferencesFromXml;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IgnorTimePreferenceTest {
    /**
     * Opens the preference's dialog, sets both pickers, presses OK and runs the looper. It returns
     * the time dialog itself, because any warning opens as a separate, later dialog.
     */
    private static AlertDialog setWindow(IgnorTimePreference preference, int sh, int sm, int eh, int em) {
        preference.onClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker start = (TimePicker) dialog.findViewById(R.id.timePickerStart);
        TimePicker end = (TimePicker) dialog.findViewById(R.id.timePickerEnd);
        start.setCurrentHour(sh);
        start.setCurrentMinute(sm);
        end.setCurrentHour(eh);
        end.setCurrentMinute(em);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void storesTheWindowAndWarnsWhenItIsEmpty() throws Exception {
        AppState.reset();
        // Loads settings into AppSettings before the activity is built, so the preference starts
        // from the stored state.
        SwitchHelper.loadSettings(RuntimeEnvironment.getApplication());
        PreferencesFromXml settings = Robolectric.buildActivity(PreferencesFromXml.class).setup().get();
        IgnorTimePreference preference = (IgnorTimePreference) settings.findPreference("ignor_time_setting_1");

        setWindow(preference, 22, 0, 6, 0);
        // Minutes are stored without zero-padding: 22:00 to 06:00 is saved as "22:0:6:0".
        assertEquals("22:0:6:0", PreferenceManager.getDefaultSharedPreferences(settings).getString("ignor_time_setting_1", null));
        assertEquals(22, AppSettings.ignoreStartHour1);
        assertEquals(6, AppSettings.ignoreEndHour1);
        // The title shows the same window with two-digit minutes, which confirms that a window
        // running past midnight is accepted.
        assertEquals(settings.getString(R.string.gps_ignor_setting_1, "22:00～06:00"), preference.getTitle().toString());

        // Start equal to end, 7:15 to 7:15, describes an empty window.
        setWindow(preference, 7, 15, 7, 15);
        // The warning opened after the time dialog, so it is now the latest dialog.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.time_error), shadowOf(warning).getMessage().toString());
        assertEquals(settings.getString(R.string.gps_ignor_setting_1, settings.getString(R.string.not_set)),
                preference.getTitle().toString());
    }
}

/*
 * Drives manual profiles through the real screens and the widget service. Top's add action opens
 * ManualSetting; confirming saves the profile and shows a dialog, and OK returns to Top on the
 * MANUAL tab, whose SettingList rows each toggle one profile. Turning a profile on sets the ringer
 * and Wi-Fi and puts AppSettings into MANUAL mode, and turning it off returns to AUTO. The widget
 * test builds WidgetService from the intents the provider and buttons send, and reads the results
 * from the shadow widget manager. The tab activities start only because HostShadows lets the
 * framework's tab code run.
 */
package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.telsavia.switcher.activity.ManualSetting;
import com.telsavia.switcher.activity.SettingList;
import com.telsavia.switcher.activity.Top;
import com.telsavia.switcher.activity.VolumeModeSetting;
import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.widget.MyWidget_1;
import com.telsavia.switcher.widget.MyWidget_3;
import com.telsavia.switcher.widget.WidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ManualProfileTest {
    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        // Clears the static AppSettings state before each test so profiles and the mode do not
        // leak between tests.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Idles the main looper first so the ListView has laid out and bound its rows; before that,
     * getChildAt returns null. Then it clicks the toggle in the row at the given position.
     */
    private static void toggleRow(ListView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ((ToggleButton) rows.getChildAt(position).findViewById(R.id.toggleButton)).performClick();
    }

    @Test
    public void addsAProfileFromTopAndTurnsItOnAndOff() {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        // Entry 2 of Top's add choices leads to ManualSetting, just as entry 1 leads to
        // TimeSetting in TimerTest.
        Ui.addFromTop(top, 2);
        ManualSetting editor = Ui.next(top, ManualSetting.class);
        ((EditText) editor.findViewById(R.id.editTextManual)).setText("Meeting");
        ((Spinner) editor.findViewById(R.id.spinnerMode)).setSelection(2);
        ((RadioGroup) editor.findViewById(R.id.radioWifi)).check(R.id.wifiUnuse);
        // Spinner position 2 turns out as VIBRATE and wifiUnuse as Wi-Fi off once the profile is
        // turned on below.
        editor.findViewById(R.id.btnConfirm).performClick();
        AlertDialog saved = Ui.latestDialog();
        assertEquals(editor.getString(R.string.save_over), shadowOf(saved).getMessage().toString());
        Ui.pressOk(saved);
        // Saving alone does not apply the profile; the ringer changes only when the row is
        // toggled.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        Top back = Ui.next(editor, Top.class);
        // After OK the flow lands back on Top with the MANUAL tab selected, so the new profile's
        // list is current.
        assertEquals("MANUAL", back.getTabHost().getCurrentTabTag());
        SettingList list = (SettingList) back.getCurrentActivity();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        // The Wi-Fi marker is shown because the profile sets a Wi-Fi state.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imageViewWifi).getVisibility());

        toggleRow(rows, 0);
        // Toggling the row on applies the profile's VIBRATE.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // the host keeps Wi-Fi state per context: read it where the list switched it
        assertFalse(((WifiManager) list.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // Turning the profile on switches the app to MANUAL and records it as the profile in use.
        assertEquals(AppMode.MANUAL, AppSettings.getMode());
        assertEquals("Meeting", AppSettings.getManual().name);

        // A second toggle turns the profile off, the mode goes back to AUTO, and no profile is in
        // use.
        toggleRow(rows, 0);
        assertEquals(AppMode.AUTO, AppSettings.getMode());
        assertEquals(null, AppSettings.getManual());
        // AUTO is stored under "app_mode" as "0", which persists the change beyond the static
        // field.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("app_mode", null));
    }

    @Test
    public void oneProfileInUseAndSavingItAppliesItAgain() {
        // Two profiles are stored so the test can show that turning one on displaces the other.
        AppState.storeProfile(app, "Meeting", AudioManager.RINGER_MODE_VIBRATE);
        AppState.storeProfile(app, "Night", AudioManager.RINGER_MODE_SILENT);
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        top.getTabHost().setCurrentTabByTag("MANUAL");
        ListView rows = (ListView) ((SettingList) top.getCurrentActivity()).findViewById(R.id.listView);
        toggleRow(rows, 0);
        toggleRow(rows, 1);
        // Turning on row 1 after row 0 leaves only "Night" in use: the ringer is SILENT and row 0
        // is no longer enabled.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("Night", AppSettings.getManual().name);
        assertFalse(AppSettings.getManualItem(0).enabled);

        // The ringer is reset so that reapplying the profile on save can be seen.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The profile in use is handed to the editor through the extra, so the editor opens on
        // that profile.
        Intent edit = new Intent(app, ManualSetting.class).putExtra("KEY_INTENT_MANUAL_MODEL", AppSettings.getManual());
        ManualSetting editor = Robolectric.buildActivity(ManualSetting.class, edit).setup().get();
        // The stored SILENT shows as spinner position 3.
        assertEquals(3, ((Spinner) editor.findViewById(R.id.spinnerMode)).getSelectedItemPosition());
        editor.findViewById(R.id.btnConfirm).performClick();
        Ui.pressOk(Ui.latestDialog());
        // Saving the profile that is in use applies it again, bringing the ringer back to SILENT
        // and keeping MANUAL.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(AppMode.MANUAL, AppSettings.getMode());
    }

    @Test
    public void widgetsShowTheModeAndProfilesAndTheirButtonsSwitch() {
        AppState.storeProfile(app, "Meeting", AudioManager.RINGER_MODE_VIBRATE);
        SwitchHelper.loadSettings(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each createWidget registers an id for the given provider and layout with the shadow
        // manager.
        int small = widgets.createWidget(MyWidget_1.class, R.layout.widget_1);
        int medium = widgets.createWidget(MyWidget_3.class, R.layout.widget_3);

        // onUpdate does not draw directly; it starts WidgetService, whose intent is captured next.
        new MyWidget_1().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{small});
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), update.getComponent().getClassName());
        // Runs the service with the provider's intent (flags 0, start id 1), which draws the
        // widgets.
        Robolectric.buildService(WidgetService.class, update).create().startCommand(0, 1);
        // The medium widget is read even though onUpdate named only the small one's id.
        View view = widgets.getViewFor(medium);
        // In AUTO the mode button shows the first note.
        assertEquals(app.getString(R.string.widget_switch_note_1), ((Button) view.findViewById(R.id.button)).getText().toString());
        assertEquals("Meeting", ((Button) view.findViewById(R.id.button1)).getText().toString());
        // An unused profile's button is gray; it turns black once the profile is in use.
        assertEquals(Color.GRAY, ((Button) view.findViewById(R.id.button1)).getCurrentTextColor());
        // With one stored profile, the second and third profile slots are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layout3).getVisibility());

        // the mode button cycles AUTO, MANUAL, PAUSE, AUTO
        String[] notes = {app.getString(R.string.widget_switch_note_2), app.getString(R.string.widget_switch_note_3),
                app.getString(R.string.widget_switch_note_1)};
        // Each press of the mode button runs the service once and advances the mode; after three
        // presses it is back at AUTO.
        for (String note : notes) {
            Robolectric.buildService(WidgetService.class, new Intent("BUTTON_ACTION_0")).create().startCommand(0, 1);
            assertEquals(note, ((Button) widgets.getViewFor(small).findViewById(R.id.button)).getText().toString());
        }
        assertEquals(AppMode.AUTO, AppSettings.getMode());

        // Button 1 toggles the first profile: on means MANUAL mode, VIBRATE and a black label.
        Robolectric.buildService(WidgetService.class, new Intent("BUTTON1_ACTION_1")).create().startCommand(0, 1);
        assertEquals(AppMode.MANUAL, AppSettings.getMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(Color.BLACK, ((Button) widgets.getViewFor(medium).findViewById(R.id.button1)).getCurrentTextColor());
        assertTrue(AppSettings.getManualItem(0).enabled);

        // The same button pressed again turns the profile off and returns to AUTO.
        Robolectric.buildService(WidgetService.class, new Intent("BUTTON1_ACTION_1")).create().startCommand(0, 1);
        assertEquals(AppMode.AUTO, AppSettings.getMode());
        assertFalse(AppSettings.getManualItem(0).enabled);
    }

    @Test
    public void theVolumeModeScreenFromTopSetsTheRinger() {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        // Menu item id 4 opens VolumeModeSetting.
        top.onOptionsItemSelected(new RoboMenuItem(4));
        VolumeModeSetting screen = Ui.next(top, VolumeModeSetting.class);
        ((Spinner) screen.findViewById(R.id.spinnerMode)).setSelection(3);
        // Position 3 selects SILENT.
        screen.findViewById(R.id.btnConfirm).performClick();

        // Unlike ManualSetting, this screen applies the ringer on confirm, before OK is pressed.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        AlertDialog saved = Ui.latestDialog();
        assertEquals(screen.getString(R.string.save_over), shadowOf(saved).getMessage().toString());
        Ui.pressOk(saved);
        // OK returns to Top.
        Ui.next(screen, Top.class);
    }
}

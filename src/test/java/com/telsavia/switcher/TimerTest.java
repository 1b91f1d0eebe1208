/*
 * Tests weekly timers. They are created through Top and TimeSetting and stored in
 * AppSettings.timers. ListenerService schedules each one as an RTC_WAKEUP alarm whose action is
 * "TIMER:" plus the timer's id, and delivering that action to GetLocationBroadCast switches the
 * ringer, logs, notifies, and restarts ListenerService. The tests also check that saving a timer
 * ends a manual profile in use, and that a timer with no day and no change is refused.
 */
package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsavia.switcher.activity.SettingList;
import com.telsavia.switcher.activity.TimeSetting;
import com.telsavia.switcher.activity.Top;
import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.model.TimerEntry;
import com.telsavia.switcher.service.GetLocationBroadCast;
import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.service.SwitcherDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the static timers and mode so each test starts with none.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addsAWeekdayTimerFromTopAndSchedulesIt() throws Exception {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        // Entry 1 of Top's add choices leads to TimeSetting.
        Ui.addFromTop(top, 1);
        TimeSetting editor = Ui.next(top, TimeSetting.class);

        // Day boxes 1 to 5 are ticked; the scheduling check below shows these are weekdays, with
        // no Saturday or Sunday trigger.
        int[] days = {R.id.checkBoxDay1, R.id.checkBoxDay2, R.id.checkBoxDay3, R.id.checkBoxDay4, R.id.checkBoxDay5};
        for (int id : days) {
            ((CheckBox) editor.findViewById(id)).setChecked(true);
        }
        editor.findViewById(R.id.btnTime).performClick();
        // The time button opens a TimePickerDialog, which is the most recent dialog.
        TimePickerDialog picker = (TimePickerDialog) Ui.latestDialog();
        picker.updateTime(7, 30);
        // Pressing the positive button delivers the 7:30 set just above to the editor.
        Ui.press(picker, DialogInterface.BUTTON_POSITIVE);
        ((Spinner) editor.findViewById(R.id.spinnerMode)).setSelection(3);
        // Spinner position 3 is SILENT.
        editor.findViewById(R.id.btnConfirm).performClick();
        AlertDialog saved = Ui.latestDialog();
        assertEquals(editor.getString(R.string.save_over), shadowOf(saved).getMessage().toString());
        Ui.pressOk(saved);

        Top back = Ui.next(editor, Top.class);
        assertEquals("TIME", back.getTabHost().getCurrentTabTag());
        ListView rows = (ListView) ((SettingList) back.getCurrentActivity()).findViewById(R.id.listView);
        // The row is built directly from the adapter, so no list layout is needed.
        View row = rows.getAdapter().getView(0, null, rows);
        // The time is shown zero-padded as HH:mm.
        assertEquals("07:30", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        int[] markers = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6};
        for (int i = 0; i < markers.length; i++) {
            // The first five markers use the "on" shape and the sixth the "off" shape, matching
            // the ticked boxes.
            assertEquals(i < 5 ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off,
                    shadowOf(row.findViewById(markers[i]).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView).getVisibility());

        TimerEntry timer = (TimerEntry) AppSettings.timers.get(0);
        // Creating the service schedules every stored timer.
        Robolectric.buildService(ListenerService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm's action ties it to this timer's id, and it is the same action the broadcast
        // test sends.
        assertEquals("TIMER:" + timer.id, shadowOf(alarm.operation).getSavedIntent().getAction());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Seconds are zeroed, so the alarm fires exactly at 07:30:00 on a weekday.
        assertEquals(0, at.get(Calendar.SECOND));
        assertTrue(at.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && at.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
    }

    @Test
    public void savingATimerInUseEndsTheProfileInUse() {
        ManualItem profile = AppState.storeProfile(app, "Meeting", AudioManager.RINGER_MODE_VIBRATE);
        SwitcherDao dao = new SwitcherDao(app);
        // The profile is marked in use directly through the dao, and the mode is set to MANUAL to
        // match.
        dao.setManualUse(profile.id, true);
        dao.close();
        AppSettings.setMode(AppMode.MANUAL, app);

        // The editor is built on its own, without Top, and with no timer passed in.
        TimeSetting editor = Robolectric.buildActivity(TimeSetting.class).setup().get();
        ((CheckBox) editor.findViewById(R.id.checkBoxDay1)).setChecked(true);
        ((Spinner) editor.findViewById(R.id.spinnerMode)).setSelection(3);
        // One day is ticked and a mode chosen, so the save goes through.
        editor.findViewById(R.id.btnConfirm).performClick();
        Ui.pressOk(Ui.latestDialog());

        // Saving the timer turned the profile off and returned the app to AUTO.
        assertFalse(AppSettings.getManualItem(0).enabled);
        assertEquals(AppMode.AUTO, AppSettings.getMode());
    }

    @Test
    public void refusesATimerWithNoDayOrNoChange() {
        TimeSetting editor = Robolectric.buildActivity(TimeSetting.class).setup().get();
        // With no day and no mode, the single dialog lists both errors and nothing is saved.
        editor.findViewById(R.id.btnConfirm).performClick();
        String message = shadowOf(Ui.latestDialog()).getMessage().toString();
        assertTrue(message.contains(editor.getString(R.string.week_error)));
        assertTrue(message.contains(editor.getString(R.string.event_type_error)));
        assertEquals(0, AppSettings.timers.size());
    }

    @Test
    public void theTimersBroadcastSwitchesThePhoneAndSchedulesTheNext() {
        TimerEntry timer = new TimerEntry();
        // One character per weekday, all set, so the outcome does not hinge on the day the test
        // runs.
        timer.weekData = "1111111";
        timer.volumeMode = AudioManager.RINGER_MODE_SILENT;
        SwitcherDao dao = new SwitcherDao(app);
        // saveWeek returns the stored entry with its id assigned, which the action below needs.
        timer = dao.saveWeek(timer);
        dao.close();
        // Loads the new timer into AppSettings, where the receiver looks it up.
        SwitchHelper.loadSettings(app);

        new GetLocationBroadCast().onReceive(app, new Intent("TIMER:" + timer.id));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(AppState.storedLog(app).contains(app.getString(R.string.changed_by_time, app.getString(R.string.volume_mode_silent))));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification carries the icon used for silent.
        assertEquals(R.drawable.otonasi_kuro, shadowOf(nm).getAllNotifications().get(0).icon);
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(ListenerService.class.getName(), next.getComponent().getClassName());
        // The receiver restarts ListenerService with resetTimer set, which is how the next
        // occurrence gets scheduled.
        assertTrue(next.getBooleanExtra("resetTimer", false));
    }
}

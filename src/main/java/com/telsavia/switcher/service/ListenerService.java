/*
 * Long-running service that registers the headset receiver and owns the two alarms driving
 * GetLocationBroadCast: a repeating "ADDRESS" alarm for location checks and a one-shot
 * "TIMER:<id>" alarm for the earliest pending timer. Alarms are scheduled on creation and
 * rescheduled when the service is started with the resetTimer or resetAddress extras. They are
 * cancelled, along with the receiver and notifications, on destroy. Each schedule method cancels
 * its previous PendingIntent before deciding anew, so settings changes take effect by starting the
 * service with the matching extra.
 */
package com.telsavia.switcher.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.TimerEntry;
import com.telsavia.switcher.widget.WidgetService;

import java.util.Calendar;
import java.util.List;

public class ListenerService extends Service {

    /**
     * Handed to every bound client; it carries only a reference to this service.
     */
    private final IBinder binder = new ListenerBinder(this);
    private UnplugReceiver unplugReceiver;
    private PendingIntent addressIntent;
    private PendingIntent timerIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ヘッドフォン変化受信
        Intent i = registerReceiver(null, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));
        // registerReceiver with a null receiver only returns the current sticky headset intent; if
        // one exists, registering the real receiver below delivers it at once, so that stale event
        // is skipped rather than treated as an unplug.
        if (i != null) {
            UnplugReceiver.getInstance().ignoreNext();
        }

        registerReceiver(UnplugReceiver.getInstance(), new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));
        unplugReceiver = UnplugReceiver.getInstance();

        startService(new Intent(this, WidgetService.class));

        // アラームスケジュール
        scheduleAddressAlarm();
        scheduleTimerAlarm();

        if (AppSettings.isNoficationWhenRun) {
            SwitcherNotifier.getInstance(getApplicationContext()).showAlert(getApplicationContext().getString(R.string.app_on_nofication));
        }
        SwitchHelper.logDebug(true, "サービス起動しました", this);
    }

    @Override
    public void onDestroy() {
        SwitchHelper.logDebug(true, "サービス終了しました", this);
        SwitcherNotifier.getInstance(getApplicationContext()).cancelAll();
        // unplugReceiver is the shared singleton, so destroying the service stops headset handling
        // until the next onCreate registers it again.
        unregisterReceiver(unplugReceiver);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (addressIntent != null) {
            am.cancel(addressIntent);
            addressIntent = null;
        }
        if (timerIntent != null) {
            am.cancel(timerIntent);
            timerIntent = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A start request without either extra reschedules nothing, and the alarms already set
        // stay as they are.
        if (intent != null) {
            if (intent.getBooleanExtra("resetTimer", false)) {
                scheduleTimerAlarm();
            }
            if (intent.getBooleanExtra("resetAddress", false)) {
                scheduleAddressAlarm();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void scheduleAddressAlarm() {
        AlarmManager alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling first means every path below leaves at most one address alarm, and none in
        // manual mode or with no addresses.
        if (addressIntent != null) {
            alarmmanager.cancel(addressIntent);
            addressIntent = null;
        }
        if (AppSettings.isManualMode()) {
            SwitchHelper.logDebug(true, "手動モード有効より走りません。", getApplicationContext());
        } else if (AppSettings.getAddressCount() == 0) {
            //住所が未登録になった場合こちら
            AppSettings.retryLocation = false;
        } else {
            // The repeating alarm below uses ELAPSED_REALTIME, which does not wake the device, and
            // inexact delivery lets the system shift each run.
            Intent i = new Intent(getApplicationContext(), GetLocationBroadCast.class);
            i.setAction("ADDRESS");
            // Request code 0 and flags 0 are shared with the timer PendingIntent; the differing
            // actions keep the two distinct, since PendingIntent matching compares the action.
            addressIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);
            // First run is immediate, then repeats every gpsSpacingTime minutes, e.g. 15 gives
            // 900000 ms.
            alarmmanager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                    AppSettings.gpsSpacingTime * 60000, addressIntent);
        }
    }

    @SuppressWarnings("deprecation")
    private void scheduleTimerAlarm() {
        AlarmManager alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (timerIntent != null) {
            alarmmanager.cancel(timerIntent);
            timerIntent = null;
        }
        if (AppSettings.isManualMode()) {
            SwitchHelper.logDebug(true, "手動モード有効より走りません。", getApplicationContext());
        } else if (AppSettings.timers == null || AppSettings.timers.size() == 0) {
            //タイマー項目が未登録になった場合こちら
        } else {
            Calendar scheduled = null;
            TimerEntry scheduleTimer = null;
            for (TimerEntry t : (List<TimerEntry>) AppSettings.timers) {
                // Disabled timers and ones with volume -1, Wi-Fi 0 and Bluetooth 0 are skipped as
                // having nothing to apply.
                if (!t.enabled || (t.volumeMode == -1 && t.wifiMode == 0 && t.bluetoothMode == 0)) {
                    continue;
                }
                Calendar c = t.nextTrigger();
                // Keeps the earliest nextTrigger; after() is strict, so on a tie the timer listed
                // first wins.
                if (scheduled == null || scheduled.after(c)) {
                    scheduled = c;
                    scheduleTimer = t;
                }
            }
            if (scheduleTimer != null) {
                Intent intent = new Intent(getApplicationContext(), GetLocationBroadCast.class);
                intent.setAction("TIMER:" + scheduleTimer.id);
                timerIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
                // Seconds are zeroed so the alarm fires at the start of the trigger minute.
                scheduled.set(Calendar.SECOND, 0);
                // RTC_WAKEUP fires once at wall-clock time even while the device sleeps;
                // GetLocationBroadCast restarts this service with resetTimer to chain the next
                // one.
                alarmmanager.set(AlarmManager.RTC_WAKEUP, scheduled.getTimeInMillis(), timerIntent);
                SwitchHelper.logDebug(true, "モードは"
                                + scheduled.get(Calendar.DAY_OF_MONTH) + "日"
                                + scheduled.get(Calendar.HOUR_OF_DAY) + "時"
                                + scheduled.get(Calendar.MINUTE) + "分設定されます。"
                                + "「" + scheduleTimer.getLabel(getApplicationContext()) + "」"
                        , getApplicationContext());
            }
        }
    }
}

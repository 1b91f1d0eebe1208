/*
 * Handles both alarm broadcasts scheduled by ListenerService, and does nothing unless the app is
 * in AUTO mode. An "ADDRESS" alarm first skips the two configured ignore periods. It then decides
 * from the last stored fix whether any enabled address could have been entered or left since then,
 * and only in that case starts a location request whose result goes to CastLocationCallback. A
 * "TIMER:<id>" alarm applies that timer's volume, Wi-Fi and Bluetooth settings, reports what
 * changed, and asks ListenerService to schedule the next timer alarm.
 */
package com.telsavia.switcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.BluetoothIcons;
import com.telsavia.switcher.control2.DistanceCalculator;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.control2.WifiMode;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.TimerEntry;

import java.util.Calendar;
import java.util.List;

public class GetLocationBroadCast extends BroadcastReceiver {

    /**
     * Set on each onReceive and read by CastLocationCallback when the fix arrives, possibly after
     * this method has returned.
     */
    Context context;
    public LocationCallback locationCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The AUTO check also gates timer alarms, so in other modes a timer alarm neither applies
        // settings nor reschedules the next timer.
        if (!AppSettings.getMode().equals(AppMode.AUTO) || intent == null) {
            return;
        }
        if("ADDRESS".equals(intent.getAction())) {
            // When isTimeWindowClosed reports true for window 1, or else for window 2, only a log
            // entry is written and no fetch starts.
            if (DistanceCalculator.isTimeWindowClosed(AppSettings.ignoreStartHour1, AppSettings.ignoreStartMinute1,
                                                          AppSettings.ignoreEndHour1, AppSettings.ignoreEndMinute1)) {
                SwitchHelper.logDebug(true, String.format("下記時間帯(1)にGPS情報取得しません。%02d:%02d～%02d:%02d", AppSettings.ignoreStartHour1, AppSettings.ignoreStartMinute1, AppSettings.ignoreEndHour1, AppSettings.ignoreEndMinute1), context);
            } else if(DistanceCalculator.isTimeWindowClosed(AppSettings.ignoreStartHour2, AppSettings.ignoreStartMinute2,
                                                           AppSettings.ignoreEndHour2, AppSettings.ignoreEndMinute2)) {
                SwitchHelper.logDebug(true, String.format("下記時間帯(2)にGPS情報取得しません。%02d:%02d～%02d:%02d", AppSettings.ignoreStartHour2, AppSettings.ignoreStartMinute2, AppSettings.ignoreEndHour2, AppSettings.ignoreEndMinute2), context);
            } else {
                // Stays false when there are no addresses, so an empty list never triggers a
                // fetch.
                boolean isNearbyAddress = false;
                List<AddressItem> addresses = AppSettings.getAddresses();
                Calendar lastTime = AppSettings.lastLocationTime;
                Location lastLocation = AppSettings.lastLocation;
                if (addresses != null && addresses.size() != 0) {
                    // Without an earlier fix or time there is nothing to measure from, so a fetch
                    // is always requested.
                    if (lastTime == null || lastLocation == null) {
                        isNearbyAddress = true;
                    } else if (AppSettings.gpsPriority) {
                        Calendar now = Calendar.getInstance();
                        // 前回取得からの経過分数 × 800m を移動可能距離とする
                        long reachableDistance = (now.getTimeInMillis() - lastTime.getTimeInMillis()) / 1000 / 60 * DistanceCalculator.METERS_PER_MINUTE;
                        for (AddressItem item : addresses) {
                            if (!item.enabled) {
                                continue;
                            }
                            double distance = DistanceCalculator.distanceTo(item, lastLocation);
                            if (item.isEnterMode()) {
                                // Enter test: a fetch is worth it if moving reachableDistance
                                // closer could put the fix inside the radius, e.g. radius 100,
                                // distance 1000, reachable 950 gives 100 > 50.
                                if (item.radius > distance - reachableDistance) {
                                    isNearbyAddress = true;
                                    break;
                                }
                            } else if (item.isExitMode()) {
                                // Exit addresses count only when isInForOut is 1, mirroring the rule in
                                // CastLocationCallback.
                                if (item.isInForOut == 1) {
                                    // Exit test: a fetch is worth it if moving reachableDistance
                                    // away could put the fix outside the radius, e.g. radius 500,
                                    // distance 100, reachable 450 gives 500 < 550.
                                    if (item.radius < distance + reachableDistance) {
                                        isNearbyAddress = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Without GPS priority no distance pruning is done, and every alarm with
                        // addresses requests a fix.
                        isNearbyAddress = true;
                    }
                }
                if (isNearbyAddress) {
                    SwitchHelper.logDebug(true, "座標取得します", context);
                    // GPS priority chooses GpsNetworkProvider, otherwise NetworkProvider, each
                    // taken via getInstance; a new callback is built per request.
                    LocationFetcher lf = AppSettings.gpsPriority ?
                            GpsNetworkProvider.getInstance() : NetworkProvider.getInstance();
                    locationCallback = new CastLocationCallback(this);
                    lf.requestLocation(context, locationCallback);
                } else {
                    SwitchHelper.logDebug(true, "☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆" +
                            "\n座標取得する必要がありません\n", context);
                }
            }

        } else if (intent.getAction() != null && intent.getAction().startsWith("TIMER")) {
            // The action format is "TIMER:<id>", e.g. "TIMER:3" gives id 3 for the lookup.
            int id = Integer.parseInt(intent.getAction().split(":")[1]);
            TimerEntry timer = AppSettings.getTimer(id);
            int icon = 0;
            String label = "";
            // Same apply-and-label sequence as CastLocationCallback: the icon comes from the first
            // applied setting, and the parts are joined with the divider.
            if(VolumeMode.applyVolumeMode(context, timer.volumeMode, timer.volume)) {
                icon = VolumeMode.getVolumeModeIcon(timer.volumeMode);
                label += VolumeMode.getVolumeModeLabel(context, timer.volumeMode);
            }
            if (WifiMode.applyWifiState(context, timer.wifiMode)) {
                if (icon == 0) {
                    icon = WifiMode.getWifiIcon(timer.wifiMode);
                }
                if(!"".equals(label)) {
                    label = label + context.getString(R.string.nofication_div);
                }
                label = label + WifiMode.getWifiLabel(context, timer.wifiMode);
            }
            if (BluetoothIcons.applyBluetoothState(timer.bluetoothMode)) {
                if (icon == 0) {
                    icon = BluetoothIcons.getBluetoothIcon(timer.bluetoothMode);
                }
                if(!"".equals(label)) {
                    label = label + context.getString(R.string.nofication_div);
                }
                label = label + BluetoothIcons.getLabel(context, timer.bluetoothMode);
            }
            if(icon != 0) {
                SwitchHelper.logDebug(false, context.getString(R.string.changed_by_time, label), context);
                SwitcherNotifier.getInstance(context).showNotification(icon, context.getString(R.string.volume_setted_note, label));
            }
            // Timer alarms are one-shot, so the service is started with resetTimer to schedule the
            // next earliest timer.
            Intent intent2 = new Intent(context, ListenerService.class);
            intent2.putExtra("resetTimer", true);
            context.startService(intent2);
        }
    }

}

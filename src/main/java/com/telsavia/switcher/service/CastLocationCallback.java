/*
 * Receives the result of a location request started by GetLocationBroadCast and, in AUTO mode,
 * turns it into volume, Wi-Fi and Bluetooth changes. A fix is stored in AppSettings with its time,
 * and GetLocationBroadCast later reads both to judge whether another fetch is worth it. A null
 * result instead sets the retry flag. The enabled addresses are scanned to pick one set of in or
 * out settings. Each of the three settings is then applied in turn, and a notification and log
 * entry are built from the ones that took effect.
 */
package com.telsavia.switcher.service;

import android.content.Context;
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

import java.util.Calendar;
import java.util.List;

final class CastLocationCallback extends LocationCallback {
    /**
     * Supplies the Context for logging and applying settings; it is read when the fix arrives, so
     * it holds whatever that receiver stored last.
     */
    final GetLocationBroadCast owner;

    CastLocationCallback(GetLocationBroadCast owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocation(Location location) {
        // A null fix marks the fetch for retry and leaves the stored last location and time
        // untouched.
        if (location == null) {
            AppSettings.retryLocation = true;
            SwitchHelper.logDebug(true, "★★★★★★★★★★★★★★\n座標取得失敗しました！\n", owner.context);
        } else {
            AppSettings.retryLocation = false;
            // Stored even outside AUTO mode, so the nearby check in GetLocationBroadCast always
            // measures from the latest fix.
            AppSettings.lastLocation = location;
            AppSettings.lastLocationTime = Calendar.getInstance();
            if (!AppSettings.getMode().equals(AppMode.AUTO)) {
                SwitchHelper.logDebug(true, "AUTOモードではないため、設定しません。", owner.context);
            } else {
                List<AddressItem> addresses = AppSettings.getAddresses();
                Location loc = AppSettings.lastLocation;

                Context context = owner.context;

                // The defaults -1, 0, 0 are the values ListenerService treats as a timer with
                // nothing to apply; they are passed on unchanged when no address matches.
                int volume = -1;
                int wifi = 0;
                int bluetooth = 0;
                int volumeLevel = 0;
                int addressIndex = -1;

                if (addresses != null && addresses.size() != 0) {
                    // Counts every item, disabled ones included, so addressIndex is a position in
                    // the full address list.
                    int i = -1;

                    for (AddressItem item : addresses) {
                        ++i;
                        if (!item.enabled) {
                            continue;
                        }

                        double distance = DistanceCalculator.distanceTo(item, loc);
                        SwitchHelper.logDebug(true, item.name + "との距離は" + distance + "メートルです", context);

                        // An enter address matches when the fix is inside or exactly on its
                        // radius, e.g. radius 100 with distance 100.0 matches; the first such
                        // match wins and ends the scan.
                        if (item.isEnterMode()) {
                            if (item.radius >= distance) {
                                // 到着しました
                                SwitchHelper.logDebug(true, item.name + "との距離よりIN音声モード取得：" + item.inVolumeMode, context);

                                volume = item.inVolumeMode;
                                wifi = item.inWifi;
                                bluetooth = item.inBluetooth;
                                addressIndex = i;
                                volumeLevel = item.inVolume;
                                break;
                            }
                        }
                        // An exit address matches when the fix lies beyond its radius, but unlike
                        // the enter case the scan goes on, so a later exit match overwrites these
                        // values and a later enter match replaces them and stops.
                        if (item.isExitMode()) {
                            if (item.isInForOut == 1) {
                                if (item.radius < distance) {
                                    // 離れました
                                    SwitchHelper.logDebug(true, item.name + "との距離よりOUT音声モード取得：" + item.outVolumeMode, context);

                                    volume = item.outVolumeMode;
                                    wifi = item.outWifi;
                                    bluetooth = item.outBluetooth;
                                    addressIndex = i;
                                    volumeLevel = item.outVolume;
                                }
                            }
                        }
                    }
                }

                // icon stays 0 until some setting is applied, so it marks whether anything
                // changed; the first applied setting, in the order volume, Wi-Fi, Bluetooth,
                // supplies the icon.
                int icon = 0;
                String label = "";
                if (VolumeMode.applyVolumeMode(context, volume, volumeLevel)) {
                    icon = VolumeMode.getVolumeModeIcon(volume);
                    label += VolumeMode.getVolumeModeLabel(context, volume);
                }
                if (WifiMode.applyWifiState(context, wifi)) {
                    if (icon == 0) {
                        icon = WifiMode.getWifiIcon(wifi);
                    }
                    // The divider goes only between parts, e.g. volume and Bluetooth applied give
                    // volume label, divider, Bluetooth label.
                    if (!"".equals(label)) {
                        label = label + context.getString(R.string.nofication_div);
                    }
                    label = label + WifiMode.getWifiLabel(context, wifi);
                }
                if (BluetoothIcons.applyBluetoothState(bluetooth)) {
                    if (icon == 0) {
                        icon = BluetoothIcons.getBluetoothIcon(bluetooth);
                    }
                    if (!"".equals(label)) {
                        label = label + context.getString(R.string.nofication_div);
                    }
                    label = label + BluetoothIcons.getLabel(context, bluetooth);
                }
                if (icon != 0) {
                    // The address name appears in brackets only when the setting allows it and the
                    // name is non-empty; otherwise an empty string fills that slot.
                    String name = ((AddressItem) AppSettings.getAddresses().get(addressIndex)).name;
                    SwitchHelper.logDebug(false,
                            context.getString(R.string.changed_by_addrss,
                                    (AppSettings.addressNameEnabled && name != null && !"".equals(name)
                                            ? "[" + name + "]"
                                            : ""),
                                    label),
                            context);
                    SwitcherNotifier.getInstance(context).showNotification(icon, context.getString(R.string.volume_setted_note, label));
                }
                // Runs on every AUTO-mode fix, whether or not any setting was applied.
                SwitchHelper.activateNearbyPlaces(context, AppSettings.getAddresses(), AppSettings.lastLocation);
            }
            SwitchHelper.logDebug(true, "★★★★★★★★★★★★★★\n座標取った！\n", owner.context);
        }
    }
}

/*
 * Runs after the manual screen's save dialog is dismissed. An enabled manual item has its volume,
 * Wi-Fi and Bluetooth settings applied at once; a disabled one changes nothing on the device. The
 * widget service is then started, the screen's enabled flags are cleared and re-tested, and the
 * top screen is brought forward.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;

import com.telsavia.switcher.control2.BluetoothIcons;
import com.telsavia.switcher.control2.DialogCallback;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.control2.WifiMode;
import com.telsavia.switcher.widget.WidgetService;

final class ManualSaveAction implements DialogCallback {
    final ManualSetting setting;

    ManualSaveAction(ManualSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onDismissed() {
        if (setting.manualModel.enabled) {
            VolumeMode.applyVolumeMode(setting.getApplicationContext(), setting.manualModel.volumeMode, setting.manualModel.volume);
            WifiMode.applyWifiState(setting.getApplicationContext(), setting.manualModel.wifiMode);
            BluetoothIcons.applyBluetoothState(setting.manualModel.bluetoothMode);
        }

        Intent intent = new Intent(setting, WidgetService.class);
        setting.startService(intent);

        // clearItemEnabled runs before testMatchManual, so the match test sees the cleared enabled
        // state.
        setting.clearItemEnabled();

        setting.testMatchManual();

        // CLEAR_TOP drops activities above an existing Top instead of stacking a new one; "MANUAL"
        // is passed under TAG_KEY for Top to read.
        intent = new Intent(setting, Top.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_KEY", "MANUAL");
        setting.startActivity(intent);
    }
}

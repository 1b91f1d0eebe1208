package com.telsavia.switcher.model;

import android.content.Context;

import com.telsavia.switcher.control2.BluetoothIcons;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.control2.WifiMode;

/**
 * A profile switched on by hand, from the list or a widget.
 */
public class ManualItem extends SwitchItem {
    public String name;
    /**
     * -1 leaves the volume alone; Wi-Fi and Bluetooth modes of 0 change nothing.
     */
    public int volumeMode = -1;
    public int volume;
    public int wifiMode;
    public int bluetoothMode;

    /**
     * Switches the phone to this profile: volume, Wi-Fi, Bluetooth.
     */
    public void apply(Context context) {
        VolumeMode.applyVolumeMode(context, volumeMode, volume);
        WifiMode.applyWifiState(context, wifiMode);
        // The result is ignored. Mode 0, or an adapter already in that state, changes nothing.
        BluetoothIcons.applyBluetoothState(bluetoothMode);
    }

    @Override
    public String getLabel(Context context) {
        return name;
    }

    @Override
    public ItemType getType() {
        return ItemType.MANUAL;
    }
}

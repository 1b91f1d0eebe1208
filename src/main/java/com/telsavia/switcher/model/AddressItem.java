package com.telsavia.switcher.model;

import android.content.Context;

import com.telsavia.switcher.control2.ItemType;

/**
 * A place rule: what to switch on arriving (in) and on leaving (out). Volume modes of -1 and Wi-Fi
 * or Bluetooth modes of 0 change nothing.
 */
public class AddressItem extends SwitchItem {
    public String name;
    public String address;
    public double longitude;
    public double latitude;
    /**
     * Stored as text, counted in unit.
     */
    public String distance;
    /**
     * Holds a DistanceUnit value; 0 is metres.
     */
    public int unit;
    /**
     * The distance in metres, set by the DAO from distance and unit.
     */
    public int radius;
    /**
     * 1 once a fix was inside the place, so that leaving it can be told.
     */
    public int isInForOut;
    public int settingId;

    public int inVolumeMode = -1;
    public int inVolume;
    public int inWifi;
    public int inBluetooth;

    public int outVolumeMode = -1;
    public int outVolume;
    public int outWifi;
    public int outBluetooth;

    /**
     * A new rule, in use, changing nothing yet.
     */
    public AddressItem() {
        // The other fields keep Java defaults: id 0 (not stored), unit 0, and Wi-Fi and Bluetooth
        // 0 (no change).
        enabled = true;
    }

    /**
     * A new rule whose volumes start at maxVolume.
     */
    public AddressItem(int maxVolume) {
        // Only the volumes are set, not their modes, so the rule still changes nothing.
        this();
        inVolume = maxVolume;
        outVolume = maxVolume;
    }

    public boolean isEnterMode() {
        // A rule that is false here and in isExitMode switches nothing.
        return inVolumeMode != -1 || inWifi != 0 || inBluetooth != 0;
    }

    public boolean isExitMode() {
        return outVolumeMode != -1 || outWifi != 0 || outBluetooth != 0;
    }

    @Override
    public String getLabel(Context context) {
        return name;
    }

    @Override
    public ItemType getType() {
        return ItemType.ADDRESS;
    }
}

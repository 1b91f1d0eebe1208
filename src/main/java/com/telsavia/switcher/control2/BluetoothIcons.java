package com.telsavia.switcher.control2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.telsavia.switcher.lite.R;

/**
 * Bluetooth modes are 0 for no change, 1 for off and 2 for on, as in WifiMode.
 */
public final class BluetoothIcons {
    /**
     * Any mode but 1 or 2, including 0, shows the stop icon.
     */
    public static int getBluetoothIcon(int mode) {
        int id = R.drawable.stop;
        switch (mode) {
            case 1:
                id = R.drawable.bluetooth_off;
                break;
            case 2:
                id = R.drawable.bluetooth_on;
                break;
        }
        return id;
    }

    /**
     * Mode 0 or any unknown mode gives an empty label, not a string resource.
     */
    public static String getLabel(Context c, int mode) {
        int id = -1;
        switch (mode) {
            case 1:
                id = R.string.bluetooth_off;
                break;
            case 2:
                id = R.string.bluetooth_on;
                break;
        }
        return id == -1 ? "" : c.getString(id);
    }

    /**
     * True only when the adapter was told to change; mode 0, a missing adapter and an adapter
     * already in the asked state give false.
     */
    public static boolean applyBluetoothState(int mode) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mode == 0 || adapter == null || adapter.isEnabled() == (mode == 2)) {
            return false;
        }
        // Reached only when the adapter's state differs from the asked one. The result is what
        // enable or disable returns.
        return mode == 2 ? adapter.enable() : adapter.disable();
    }
}

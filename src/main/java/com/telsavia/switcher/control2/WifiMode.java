/*
 * Maps Wi-Fi modes to icons and labels and applies them through WifiManager: 1 means off, 2 means
 * on, and 0 or any other value means no change for the icon and label.
 */
package com.telsavia.switcher.control2;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.telsavia.switcher.lite.R;

public final class WifiMode {
    public static int getWifiIcon(int wifiMode) {
        // Unknown modes, including 0, show the stop icon.
        int id = R.drawable.stop;
        switch (wifiMode) {
            case 1:
                id = R.drawable.wifi_off;
                break;
            case 2:
                id = R.drawable.wifi_on;
                break;
        }
        return id;
    }

    public static String getWifiLabel(Context c, int wifiMode) {
        int id = -1;
        switch (wifiMode) {
            case 1:
                id = R.string.wifi_off;
                break;
            case 2:
                id = R.string.wifi_on;
                break;
        }
        // Modes other than 1 and 2 give an empty label.
        return id == -1 ? "" : c.getString(id);
    }

    /**
     * The call is skipped when Wi-Fi is already heading to the requested state, so result stays
     * false then, and also for mode 0.
     */
    public static boolean applyWifiState(Context c, int wifiMode) {
        boolean result = false;
        if (wifiMode != 0) {
            WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            // The state is read once per comparison. Any non-zero mode other than 2 falls into the
            // disable branch, so a value such as 3 requests Wi-Fi off. The result comes from
            // setWifiEnabled.
            if (!(wifiMode == 2 && (wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLING) || wifiMode == 1 && (wifiMan.getWifiState() == WifiManager.WIFI_STATE_DISABLED || wifiMan.getWifiState() == WifiManager.WIFI_STATE_DISABLING)))
                result = wifiMan.setWifiEnabled(wifiMode == 2);
        }
        return result;
    }
}

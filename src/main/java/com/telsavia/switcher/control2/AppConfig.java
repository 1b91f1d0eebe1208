package com.telsavia.switcher.control2;

import android.media.AudioManager;

/**
 * Build-wide constants and the values loadSettings fills in once.
 */
public final class AppConfig {
    /**
     * Static fields live per process, so after a restart they hold these initial values until
     * loadSettings runs again.
     */
    public static boolean debug = false;

    /**
     * Set by loadSettings from the package name.
     */
    public static boolean isLite = true;

    /**
     * Used as the title of Top's dialogs and shown by VersionInfo.
     */
    public static String appName = "";

    /**
     * Title of the location-settings prompts.
     */
    public static String dialogTitle = "";

    /**
     * Spinner position to ringer mode, in the order of the volumn_mode array: no change, normal,
     * vibrate, silent.
     */
    public static final int[] volumeModes = {-1, AudioManager.RINGER_MODE_NORMAL,
            AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};

    /**
     * Monday first, seven names; filled by loadSettings.
     */
    public static String[] weekNames;

    public static boolean isBuyEnabled = true;
}

/*
 * Maps ringer-mode integers to names, labels and icons, and applies a requested ringer mode and
 * ring volume through AudioManager. The mode -1 means "leave unchanged". While wired headphones
 * are plugged in, the requested mode and level are stored in AppSettings instead of being applied.
 * modeNames is filled by SwitchHelper.loadSettings, and name lookups return empty strings before
 * that.
 */
package com.telsavia.switcher.control2;

import android.content.Context;
import android.media.AudioManager;

import com.telsavia.switcher.lite.R;

public final class VolumeMode {
    public static String[] modeNames;

    public static int getMaxVolumeSteps(Context context) {
        // The result is two less than the ring stream's maximum. For example, a maximum of 7 gives
        // 5 steps.
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_RING) - 2;
    }

    public static String getVolumeModeName(int i) {
        // The array needs at least four entries: index 0 for -1 (no change), then normal, vibrate
        // and silent.
        if (modeNames == null) return "";
        else if (i == -1) return modeNames[0];
        else if (i == AudioManager.RINGER_MODE_NORMAL) return modeNames[1];
        else if (i == AudioManager.RINGER_MODE_VIBRATE) return modeNames[2];
        else if (i == AudioManager.RINGER_MODE_SILENT) return modeNames[3];
        else return "";
    }

    public static String getVolumeModeLabel(Context c, int i) {
        int id = -1;
        switch (i) {
            case AudioManager.RINGER_MODE_SILENT:
                id = R.string.volume_mode_silent;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                id = R.string.volume_mode_manner;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                id = R.string.volume_mode_common;
                break;
        }
        // Any value that is not a ringer mode gives an empty label instead of a lookup failure.
        return id == -1 ? "" : c.getString(id);
    }

    public static boolean applyVolumeMode(Context c, int i, int prevVolume) {
        boolean updateMode = false;
        // The mode -1 skips everything and returns false.
        if (i != -1) {
            AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn()) {
                SwitchHelper.logDebug(true, "イヤホンつけています、音声モード設定蓄積されました:" + getVolumeModeName(i), c);
                // With headphones in, nothing changes on the device. The mode and the requested
                // level are saved so they can be applied later, and the method returns false.
                AppSettings.unplugVolumeMode = i;
                AppSettings.unplugVolumeLevel = prevVolume;
            } else {
                if (AppSettings.useVolumeSetting) {
                    // The volume is read before any mode change below, so the comparison uses the
                    // level in effect before this call.
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    // Re-applying the same silent or vibrate mode is skipped, because only normal
                    // mode has a volume to restore.
                    if (audioManager.getRingerMode() == i && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                        SwitchHelper.logDebug(true, "同じ音声モード且つ音声モードではない、設定行いません:" + i, c);
                    } else if (audioManager.getRingerMode() == i && i == AudioManager.RINGER_MODE_NORMAL && currentVolume == prevVolume) {
                        SwitchHelper.logDebug(true, "音声モード且つ音量同じより、設定行いません:" + i, c);
                    } else {
                        if (audioManager.getRingerMode() != i) {
                            SwitchHelper.logDebug(true, "音声モード設定::" + i, c);
                            audioManager.setRingerMode(i);
                        }
                        // The saved level is restored only in normal mode. For example, going from
                        // vibrate to normal with prevVolume 4 while the ring volume is 0 sets the
                        // mode, then sets the volume to 4, and returns true.
                        if (i == AudioManager.RINGER_MODE_NORMAL && currentVolume != prevVolume) {
                            SwitchHelper.logDebug(true, "音量再設定::" + prevVolume, c);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, prevVolume, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }
                        updateMode = true;
                    }
                } else {
                    if (audioManager.getRingerMode() == i) {
                        SwitchHelper.logDebug(true, "同じ音声モードより、設定行いません:" + i, c);
                    } else {
                        audioManager.setRingerMode(i);
                        // Without volume settings, switching to normal while the ring volume is at
                        // most 1 raises it to the maximum minus 2 (5 when the maximum is 7), so
                        // the phone does not stay almost silent.
                        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 1 && i == AudioManager.RINGER_MODE_NORMAL) {
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) - 2, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE | AudioManager.FLAG_VIBRATE);
                        }
                        updateMode = true;
                    }
                }
            }
        }
        return updateMode;
    }

    public static int getVolumeModeIcon(int i) {
        // Any value that is not a ringer mode, including -1, gets the stop icon.
        int id = R.drawable.stop;
        switch (i) {
            case AudioManager.RINGER_MODE_SILENT:
                id = R.drawable.otonasi_kuro;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                id = R.drawable.mana;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                id = R.drawable.otoari_kuro;
                break;
        }
        return id;
    }
}

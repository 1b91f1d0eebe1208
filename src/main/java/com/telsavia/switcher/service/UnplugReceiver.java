/*
 * Shared headset receiver that, when a headset is unplugged, applies a pending volume mode once
 * and reports it. ListenerService calls ignoreNext before registering, so the sticky broadcast
 * delivered at registration is dropped.
 */
package com.telsavia.switcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.lite.R;

public class UnplugReceiver extends BroadcastReceiver {
	/**
	 * Created lazily; one instance lets ListenerService register and unregister the same object.
	 */
	private static UnplugReceiver instance;

	private boolean ignoreNext;

	private UnplugReceiver() {
	}

	public static UnplugReceiver getInstance() {
		if (instance == null) {
			instance = new UnplugReceiver();
		}
		return instance;
	}

	public final void ignoreNext() {
		ignoreNext = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// ignoreNext drops exactly one broadcast, whatever its state, then clears itself.
		if (!ignoreNext) {
			// The headset "state" extra is 0 for unplugged; other values and a missing extra (-1)
			// are ignored.
			switch (intent.getIntExtra("state", -1)) {
				case 0:
					// Headset is unplugged
					if (AppSettings.unplugVolumeMode != -1) {
						if (VolumeMode.applyVolumeMode(context, AppSettings.unplugVolumeMode, AppSettings.unplugVolumeLevel)) {
							SwitchHelper.logDebug(false, context.getString(R.string.volume_setted_unplug_note, VolumeMode.getVolumeModeName(AppSettings.unplugVolumeMode)), context);
							SwitcherNotifier.getInstance(context).showNotification(
									VolumeMode.getVolumeModeIcon(AppSettings.unplugVolumeMode),
									context.getString(R.string.volume_setted_unplug_note, VolumeMode.getVolumeModeName(AppSettings.unplugVolumeMode))
							);
						}
						// Reset to -1 whether or not applying succeeded, so the mode is used for
						// only one unplug.
						AppSettings.unplugVolumeMode = -1;
					}
					break;
				default:
					break;
			}
		} else {
			ignoreNext = false;
		}
	}
}

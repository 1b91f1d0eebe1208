/*
 * On any broadcast, loads saved settings and then starts ListenerService, both through the
 * application context, so the service's onCreate reads current settings.
 */
package com.telsavia.switcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsavia.switcher.control2.SwitchHelper;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SwitchHelper.loadSettings(context.getApplicationContext());
		context.getApplicationContext().startService(
				new Intent(context.getApplicationContext(), ListenerService.class));
	}

}

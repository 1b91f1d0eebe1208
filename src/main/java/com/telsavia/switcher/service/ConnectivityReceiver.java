/*
 * Receives connectivity broadcasts and logs each one; the inner branch is reached only while
 * AppSettings.retryLocation is set and the broadcast does not report lost connectivity.
 */
package com.telsavia.switcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;

import java.util.Calendar;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SwitchHelper.logDebug(true, "ConnectivityReceiver", context);
		if(AppSettings.retryLocation) {
			if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				Calendar cal =  Calendar.getInstance();
				cal.add(Calendar.MINUTE, -2);
			}
		}
	}

}

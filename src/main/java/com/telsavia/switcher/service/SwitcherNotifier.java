/*
 * Posts and cancels the app's status-bar notifications under two fixed IDs. Mode-change notices
 * use notificationId, auto-cancel when tapped, play the default sound and appear only when
 * AppSettings.notifyOnModeChange is set. Alerts use 294750535 and cannot be cleared by the user.
 * cancelAlert removes the alert, and cancelAll removes both. All of these go through one shared
 * instance, which holds the first context passed to getInstance.
 */
package com.telsavia.switcher.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.telsavia.switcher.activity.Top;
import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.lite.R;

public final class SwitcherNotifier
{
	private static SwitcherNotifier instance = null;

	/**
	 * Posting again under the same ID replaces the previous notice instead of stacking a new one.
	 */
	private static int notificationId = 294750536;

	private Context context = null;

	private NotificationManager notificationManager = null;

	private SwitcherNotifier(Context context)
	{
		this.context = context;
		this.notificationManager = ((NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Not synchronized. Contexts passed on later calls are ignored once the instance exists.
	 */
	public static SwitcherNotifier getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SwitcherNotifier(context);
		}

		return instance;
	}

	public final void cancelAll()
	{
		this.notificationManager.cancel(notificationId);
		this.notificationManager.cancel(294750535);
	}

	public final void showNotification(int icon, String message)
	{
		// When the setting is off, nothing is posted and any earlier notice stays as it was.
		if (AppSettings.notifyOnModeChange)
		{
			Notification notification = new Notification(icon, null,
					System.currentTimeMillis());

			// Tapping the notification dismisses it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// The intent can fire only once.
			PendingIntent contentIntent = PendingIntent.getActivity(
					this.context, 0,
					new Intent(this.context, Top.class), PendingIntent.FLAG_ONE_SHOT);

			notification.setLatestEventInfo(this.context,
					AppConfig.appName, message, contentIntent);

			notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;

			this.notificationManager.notify(notificationId, notification);
		}
	}

	public final void showAlert(String message)
	{
		Notification notification = new Notification(R.drawable.icon, null,
				System.currentTimeMillis());

		// Only cancelAlert() or cancelAll() removes this alert.
		notification.flags = Notification.FLAG_NO_CLEAR;

		// Both methods build a PendingIntent for Top with request code 0. Here FLAG_UPDATE_CURRENT
		// is used instead of the one-shot flag.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context, 0,
				new Intent(this.context, Top.class), PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this.context, AppConfig.appName,
				message, contentIntent);

		// A second alert replaces the current one's text instead of adding a new entry.
		this.notificationManager.notify(294750535, notification);
	}

	public final void cancelAlert()
	{
		this.notificationManager.cancel(294750535);
	}
}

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

/**
 * Two notification ids are used: notificationId for status messages and 294750535 for the
 * persistent alert.
 */
public final class SwitcherNotifier
{
	private static SwitcherNotifier instance = null;

	private static int notificationId = 294750536;

	private Context context = null;

	private NotificationManager notificationManager = null;

	private SwitcherNotifier(Context context)
	{
		this.context = context;
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		this.notificationManager = ((NotificationManager) this.context
				.getSystemService("notification"));
	}

	/**
	 * The first caller's context is kept for the singleton's life, and later context arguments are
	 * ignored.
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
		// Both the status notification and the alert are removed.
		this.notificationManager.cancel(notificationId);
		this.notificationManager.cancel(294750535);
	}

	public final void showNotification(int icon, String message)
	{
		// If notifications are off in settings, nothing is posted and no sound plays.
		if (AppSettings.notifyOnModeChange)
		{
			Notification notification = new Notification(icon, null,
					System.currentTimeMillis());

			// 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
			notification.flags = 16;

			// 1073741824 is PendingIntent.FLAG_ONE_SHOT, so the intent can fire only once.
			PendingIntent contentIntent = PendingIntent.getActivity(
					this.context, 0,
					new Intent(this.context, Top.class), 1073741824);

			notification.setLatestEventInfo(this.context,
					AppConfig.appName, message, contentIntent);

			notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;

			// Reusing the id replaces the previous status notification instead of stacking a new
			// one.
			this.notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Alerts are posted even when notifications are disabled in settings.
	 */
	public final void showAlert(String message)
	{
		Notification notification = new Notification(R.drawable.icon, null,
				System.currentTimeMillis());

		// 32 is Notification.FLAG_NO_CLEAR, so only cancelAlert() or cancelAll() removes this
		// alert.
		notification.flags = 32;

		// 134217728 is PendingIntent.FLAG_UPDATE_CURRENT.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context, 0,
				new Intent(this.context, Top.class), 134217728);

		notification.setLatestEventInfo(this.context, AppConfig.appName,
				message, contentIntent);

		this.notificationManager.notify(294750535, notification);
	}

	public final void cancelAlert()
	{
		this.notificationManager.cancel(294750535);
	}
}

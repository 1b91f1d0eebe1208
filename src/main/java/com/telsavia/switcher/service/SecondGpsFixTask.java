/*
 * Timer task that logs a debug line and sends a message with what set to 1 to the provider's
 * handler. The next step then runs on the handler's thread instead of the timer thread.
 */
package com.telsavia.switcher.service;

import android.os.Message;

import java.util.TimerTask;

import com.telsavia.switcher.control2.SwitchHelper;

final class SecondGpsFixTask extends TimerTask
{
	final LocationFetcher provider;

	SecondGpsFixTask(LocationFetcher provider)
	{
		super();

		this.provider = provider;
	}

	@Override
	public final void run()
	{
		SwitchHelper.logDebug(true, "二番目のGPS情報より取得します。", this.provider.context);

		Message msg = new Message();

		msg.what = 1;

		this.provider.handler.sendMessage(msg);
	}
}

/*
 * Location fetcher that uses only the network provider, through one shared instance created
 * lazily. Its networkDelay is 0, and its timeout step never starts a second request.
 */
package com.telsavia.switcher.service;

import android.content.Context;
import android.location.LocationManager;

import com.telsavia.switcher.control2.SwitchHelper;

public final class NetworkProvider extends LocationFetcher
{
	private static NetworkProvider instance = null;

	public NetworkProvider()
	{
		super();

		this.gpsDelay = 20000;
		this.networkDelay = 0;
	}

	/**
	 * No method here clears this private field, so the first instance is kept for the life of the
	 * process.
	 */
	public static NetworkProvider getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkProvider();
		}

		return instance;
	}

	/**
	 * The first and only provider is the network; GPS is never requested.
	 */
	@Override
	protected final boolean requestFirstProvider(Context context)
	{

		boolean success = false;

		if ((this.networkEnabled) && (this.locationManager != null))
		{

			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this.networkListener);

			success = true;
		}
		else
		{

			SwitchHelper.logDebug(true, "ネットワーク使いません", context);
		}

		return success;
	}

	@Override
	protected final boolean onFetchTimeout(Context context)
	{
		// There is no fallback provider after a timeout, so this returns false.
		return false;
	}
}

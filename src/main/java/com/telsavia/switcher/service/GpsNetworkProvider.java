/*
 * Asks for GPS location updates first and, when the fetch times out, for network updates, through
 * one shared instance that is created lazily. Each request asks for every update, with zero
 * minimum time and distance. A request is made, and true returned, only when that provider's
 * enabled flag is set and a location manager exists.
 */
package com.telsavia.switcher.service;

import android.content.Context;
import android.location.LocationManager;

import com.telsavia.switcher.control2.SwitchHelper;

public final class GpsNetworkProvider extends LocationFetcher
{
	private static GpsNetworkProvider instance = null;

	public GpsNetworkProvider()
	{
		super();

		this.gpsDelay = 20000;
		this.networkDelay = 10000;
	}

	/**
	 * Not synchronized: the first call creates the instance, and later calls return it until
	 * releaseInstance() clears the field.
	 */
	public static GpsNetworkProvider getInstance()
	{
		if (instance == null)
		{
			instance = new GpsNetworkProvider();
		}

		return instance;
	}

	public static void releaseInstance()
	{
		instance = null;
	}

	@Override
	protected final boolean requestFirstProvider(Context context)
	{

		boolean success = false;

		if ((this.gpsEnabled) && (this.locationManager != null))
		{
			this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this.gpsListener);

			success = true;
		}

		return success;
	}

	@Override
	protected final boolean onFetchTimeout(Context context)
	{
		boolean result = false;

		if ((this.networkEnabled) && (this.locationManager != null))
		{

			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this.networkListener);

			result = true;
		}
		else
		{
			SwitchHelper.logDebug(true, "ネットワーク使いません", context);
		}

		return result;
	}
}

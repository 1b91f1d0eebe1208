/*
 * Timer task that ends a location fetch. It unregisters the provider's GPS and network listeners
 * from its location manager, skipping any that is null, and then reports null to the provider's
 * callback.
 */
package com.telsavia.switcher.service;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask
{
	final LocationFetcher provider;

	LocationTimeoutTask(LocationFetcher provider)
	{
		super();

		this.provider = provider;
	}

	@Override
	public final void run()
	{
		if (this.provider.locationManager != null)
		{
			if (this.provider.gpsListener != null)
			{

				this.provider.locationManager.removeUpdates(this.provider.gpsListener);
			}

			if (this.provider.networkListener != null)
			{

				this.provider.locationManager.removeUpdates(this.provider.networkListener);
			}
		}

		this.provider.callback.onLocation(null);
	}
}

/*
 * Network-side twin of GpsLocationListener. On the first update it cancels and clears the GPS
 * timer, cancels the network timer, and unregisters itself and the GPS listener. It then nulls
 * locationManager for the next request and hands the fix to the fetcher's callback. Provider
 * status callbacks are ignored.
 */
package com.telsavia.switcher.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkLocationListener implements LocationListener {
	final LocationFetcher fetcher;

	NetworkLocationListener(LocationFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (fetcher.gpsTimer != null) {
			fetcher.gpsTimer.cancel();
			fetcher.gpsTimer.purge();
			fetcher.gpsTimer = null;
		}
		if (fetcher.networkTimer != null) {
			fetcher.networkTimer.cancel();
		}

		if (fetcher.locationManager != null) {
			fetcher.locationManager.removeUpdates(this);
			fetcher.locationManager.removeUpdates(fetcher.gpsListener);
			fetcher.locationManager = null;
		}

		fetcher.callback.onLocation(location);
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}

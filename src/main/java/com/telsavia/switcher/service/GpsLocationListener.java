/*
 * Listens for a GPS location update and, on the first one, tears down the whole fetch of its
 * LocationFetcher before passing the fix to the callback. It cancels both timeout timers so no
 * later timeout runs, and unregisters itself and the network listener. It also clears
 * locationManager so the next requestLocation looks it up again. The provider status callbacks do
 * nothing.
 */
package com.telsavia.switcher.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
    final LocationFetcher fetcher;

    GpsLocationListener(LocationFetcher fetcher) {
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
            fetcher.locationManager.removeUpdates(fetcher.networkListener);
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

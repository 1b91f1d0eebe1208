/*
 * Base for the location providers used by GetLocationBroadCast. requestLocation checks network and
 * provider availability, lets the subclass request its first provider, and arms two timers.
 * Whichever listener gets a fix first cancels the timers, drops the location manager and delivers
 * the result to callback. FetchTimeoutHandler forwards any message it receives to onFetchTimeout.
 * The fields are shared with these package-private listener, task and handler classes, and each
 * request overwrites context and callback.
 */
package com.telsavia.switcher.service;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;

import java.util.Timer;

public abstract class LocationFetcher {
    LocationCallback callback;

    protected LocationManager locationManager;
    protected boolean gpsEnabled = false;
    protected boolean networkEnabled = false;
    /**
     * Both delays are in milliseconds, 20 s each by default.
     */
    protected int gpsDelay = 20 * 1000;
    protected int networkDelay = 20 * 1000;
    LocationListener gpsListener = new GpsLocationListener(this);
    LocationListener networkListener = new NetworkLocationListener(this);
    Timer gpsTimer;
    Timer networkTimer;

    Context context;
    Handler handler;

    /**
     * Returns false when there is no network connection or no enabled provider, and true once the
     * timers are armed.
     */
    public final boolean requestLocation(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;

        // No connection sets retryLocation, the flag also used by ConnectivityReceiver and
        // CastLocationCallback, and no provider is queried.
        if (!SwitchHelper.isNetworkConnected(context)) {
            AppSettings.retryLocation = true;
            return false;
        } else {
            AppSettings.retryLocation = false;
        }

        // The listeners null locationManager after a fix, so it is looked up again here on the
        // next request.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            // If the check throws, the flag keeps its value from the previous request.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!gpsEnabled && !networkEnabled) {
            SwitchHelper.logDebug(true, "GPSとネットワークとも無効のため、取得できません。", this.context);
            return false;
        } else {
            // Handler() binds to the calling thread's Looper, so requestLocation must run on a
            // thread that has one.
            handler = new FetchTimeoutHandler(this);
            // Timers of an earlier request still pending would fire on this one.
            if (gpsTimer != null) {
                gpsTimer.cancel();
            }
            if (networkTimer != null) {
                networkTimer.cancel();
            }
            int startDelay = 0;
            // When the first provider was requested, both timers start gpsDelay (20 s) later.
            if (requestFirstProvider(context)) {
                SwitchHelper.logDebug(true, "優先GPS情報より取得します。", this.context);
                startDelay = gpsDelay;
            }
            // With the defaults, a requested first provider gives SecondGpsFixTask at 20000 ms and
            // LocationTimeoutTask at 40000 ms, otherwise 0 ms and 20000 ms; a zero networkDelay
            // skips the first timer.
            if (networkDelay != 0) {
                gpsTimer = new Timer();
                gpsTimer.schedule(new SecondGpsFixTask(this), startDelay);
            }
            networkTimer = new Timer();
            networkTimer.schedule(new LocationTimeoutTask(this), startDelay + networkDelay);
            return true;
        }
    }

    /**
     * Subclass hook; returning true delays both timers by gpsDelay.
     */
    protected abstract boolean requestFirstProvider(Context context);

    /**
     * Reached through FetchTimeoutHandler whenever that handler receives a message.
     */
    protected abstract boolean onFetchTimeout(Context context);
}

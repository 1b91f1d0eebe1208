/*
 * Receives a fetched location, or null when a fetch times out.
 */
package com.telsavia.switcher.service;

import android.location.Location;

public abstract class LocationCallback
{
	public abstract void onLocation(Location location);
}

/*
 * Runs when the user accepts a prompt: it opens the system location-source settings screen,
 * started from the given activity.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;
import android.provider.Settings;

import com.telsavia.switcher.control2.ActionCallback;

final class LocationSettingsOpener implements ActionCallback {
    final BaseActivity activity;

    LocationSettingsOpener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }
}

/*
 * Runs when the user accepts a prompt on the preferences screen: it opens the system
 * location-source settings from that screen.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;
import android.provider.Settings;

import com.telsavia.switcher.control2.ActionCallback;

final class PreferencesLocationAction implements ActionCallback {
    final PreferencesFromXml preferences;

    PreferencesLocationAction(PreferencesFromXml preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onAccepted() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        preferences.startActivity(intent);
    }
}

package com.telsavia.switcher.activity;

import android.content.Intent;

import com.telsavia.switcher.control2.DialogCallback;
import com.telsavia.switcher.service.ListenerService;

/**
 * Runs after the save dialog closes: the listener reschedules its address checks and Top shows
 * the address list.
 */
final class AddressSaveDoneListener implements DialogCallback {
    final AddressSetting setting;

    AddressSaveDoneListener(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onDismissed() {
        // This runs from onDismissed, so the reschedule waits until the user closes the saved
        // message.
        Intent i = new Intent(setting.getApplicationContext(), ListenerService.class);
        i.putExtra("resetAddress", true);
        setting.startService(i);

        // CLEAR_TOP returns to the existing Top and drops this editor; TAG_KEY selects the address
        // tab.
        Intent intent = new Intent(setting, Top.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_KEY", "ADDRESS");
        setting.startActivity(intent);
    }
}

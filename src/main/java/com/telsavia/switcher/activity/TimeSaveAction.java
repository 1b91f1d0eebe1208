/*
 * Runs after the timer save dialog closes. Only an enabled entry starts ListenerService with
 * resetTimer set. The screen's enabled flags are then cleared, its timers are re-tested, and the
 * top screen opens with "TIME" under TAG_KEY.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;

import com.telsavia.switcher.control2.DialogCallback;
import com.telsavia.switcher.service.ListenerService;

final class TimeSaveAction implements DialogCallback {
    final TimeSetting setting;

    TimeSaveAction(TimeSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onDismissed() {
        if (setting.timerEntry.enabled) {
            Intent i = new Intent(setting.getApplicationContext(), ListenerService.class);
            i.putExtra("resetTimer", true);
            setting.startService(i);
        }

        setting.clearItemEnabled();

        setting.testMatchTimers();

        Intent intent = new Intent(setting, Top.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_KEY", "TIME");
        setting.startActivity(intent);
    }
}

/*
 * Confirm handler for deleting a timer entry. It removes the weekly row for the screen's timer id
 * and closes the DAO. It then starts ListenerService with resetTimer set to true and returns to
 * the top screen before dismissing the dialog.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.service.SwitcherDao;

final class TimeOkListener implements DialogInterface.OnClickListener {
    final TimeSetting setting;

    TimeOkListener(TimeSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SwitcherDao dao = new SwitcherDao(setting.getApplicationContext());
        Intent intent = new Intent(setting.getApplicationContext(), ListenerService.class);

        dao.deleteWeek(setting.timerEntry.id);
        intent.putExtra("resetTimer", true);

        dao.close();
        setting.getApplicationContext().startService(intent);

        // CLEAR_TOP returns to an existing Top instead of opening another; "TIME" is passed under
        // TAG_KEY.
        intent = new Intent(setting, Top.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_KEY", "TIME");
        setting.startActivity(intent);
        dialog.dismiss();
    }
}

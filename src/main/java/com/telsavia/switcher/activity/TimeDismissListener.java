/*
 * Button handler for a dialog on the time-setting screen that closes the dialog without touching
 * the timer entry or the database.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;

final class TimeDismissListener implements DialogInterface.OnClickListener {
    final TimeSetting setting;

    TimeDismissListener(TimeSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

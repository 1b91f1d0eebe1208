/*
 * Cancel handler for a dialog on the time-setting screen; it only dismisses the dialog and leaves
 * the timer entry untouched.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;

final class TimeCancelListener implements DialogInterface.OnCancelListener {
    final TimeSetting setting;

    TimeCancelListener(TimeSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

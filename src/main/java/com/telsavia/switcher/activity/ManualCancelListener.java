/*
 * Cancel handler for a dialog shown by the manual-setting screen; cancelling just dismisses the
 * dialog and changes no data.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;

final class ManualCancelListener implements DialogInterface.OnCancelListener {
    final ManualSetting setting;

    ManualCancelListener(ManualSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

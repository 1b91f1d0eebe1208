/*
 * Button handler for a dialog on the manual-setting screen that closes the dialog without touching
 * the manual item or the database.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;

final class ManualDismissListener implements DialogInterface.OnClickListener {
    final ManualSetting setting;

    ManualDismissListener(ManualSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

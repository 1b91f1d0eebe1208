package com.telsavia.switcher.activity;

import android.content.DialogInterface;

/**
 * Negative button of the delete dialog: only closes it.
 */
final class AddressDeleteDeclineListener implements DialogInterface.OnClickListener {
    final AddressSetting setting;

    AddressDeleteDeclineListener(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The No button only dismisses, so the rule stays stored and the editor stays open.
        dialog.dismiss();
    }
}

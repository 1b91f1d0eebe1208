package com.telsavia.switcher.activity;

import android.content.DialogInterface;

/**
 * Closes the delete dialog when it is cancelled; nothing is deleted.
 */
final class AddressDeleteCancelListener implements DialogInterface.OnCancelListener {
    final AddressSetting setting;

    AddressDeleteCancelListener(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only closes the dialog; the rule stays stored and the editor stays open.
        dialog.dismiss();
    }
}

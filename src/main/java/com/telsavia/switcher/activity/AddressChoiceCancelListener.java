/*
 * Handles cancelling the candidate dialog by back or outside touch: it only dismisses, so
 * applyAddress and saveAddress never run.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;

/**
 * Closes the candidate list; no address is taken.
 */
final class AddressChoiceCancelListener implements DialogInterface.OnCancelListener {
    final AddressSetting setting;

    AddressChoiceCancelListener(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

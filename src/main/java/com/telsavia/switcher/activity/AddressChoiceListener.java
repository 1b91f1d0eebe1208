package com.telsavia.switcher.activity;

import android.content.DialogInterface;

/**
 * Takes the picked candidate, and saves the rule when the pick came from a typed address.
 */
final class AddressChoiceListener implements DialogInterface.OnClickListener {
    final AddressSetting setting;
    final boolean saveAfterSelect;

    AddressChoiceListener(AddressSetting setting, boolean saveAfterSelect) {
        this.setting = setting;
        this.saveAfterSelect = saveAfterSelect;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, used as the index into the candidate list.
        AddressSetting.applyAddress(setting, which);
        dialog.dismiss();
        // The save comes after applyAddress, so the stored rule holds the picked candidate.
        if (saveAfterSelect) {
            setting.saveAddress();
        }
    }
}

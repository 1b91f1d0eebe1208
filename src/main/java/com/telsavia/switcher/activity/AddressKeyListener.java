package com.telsavia.switcher.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Typing in the address field drops the known coordinates, so confirm geocodes the new text.
 */
final class AddressKeyListener implements View.OnKeyListener {
    final AddressSetting setting;

    AddressKeyListener(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        setting.isExisting = false;
        // Returning false lets the key still reach the field, so the text is typed as usual.
        return false;
    }
}

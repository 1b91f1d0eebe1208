package com.telsavia.switcher.activity;

import android.os.Handler;
import android.os.Message;

import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;

/**
 * Takes the geocoding results on the main thread: what 1280 for the current location, 1281 for the
 * typed address; arg1 256 none, 257 one, 258 several, 409 failure.
 */
final class AddressHandler extends Handler {
    final AddressSetting setting;

    AddressHandler(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The progress indicator is hidden for every result, including failure, before the result
        // is handled.
        setting.hideProgress();
        // Any other arg1 does nothing beyond hiding the progress.
        switch (msg.arg1) {
            case 256:
                SwitchHelper.showMessage(setting, setting.getString(R.string.address_not_found));
                break;
            case 257:
                // With one candidate, index 0 is the only valid index.
                AddressSetting.applyAddress(setting, 0);
                // A typed address found once is saved at once.
                if (msg.what == 1281) {
                    setting.saveAddress();
                }
                break;
            case 258:
                // The user picks one; for a typed address the choice listener then saves it.
                AddressSetting.showAddressDialog(setting, setting.addresses, msg.what == 1281);
                break;
            case 409:
                SwitchHelper.showMessage(setting, setting.getString(R.string.communicating_error));
                break;
        }
    }
}

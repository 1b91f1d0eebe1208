/*
 * Runs a forward geocode of the text typed into the address screen, stores up to five results in
 * that screen's address list, and reports to the screen's handler with a message whose what is
 * 1281. The result count picks arg1: 256 for none, 257 for one, 258 for more, and 409 when the
 * geocoder throws IOException.
 */
package com.telsavia.switcher.activity;

import android.location.Geocoder;
import android.os.Message;

import java.io.IOException;
import java.util.Locale;

final class AddressGeocodeTask implements Runnable {
    final AddressSetting setting;
    private int phase;

    public AddressGeocodeTask(AddressSetting setting) {
        this.setting = setting;
        this.phase = 1281;
    }

    @Override
    public final void run() {
        if (1281 == phase) {
            Message msg = new Message();
            msg.what = 1281;

            Geocoder geocoder = new Geocoder(setting.getApplicationContext(), Locale.getDefault());
            try {
                setting.addresses = geocoder.getFromLocationName(
                        setting.addressInput.getText().toString(),
                        5);

                if (setting.addresses.size() == 0) {
                    msg.arg1 = 256;
                } else if (setting.addresses.size() == 1) {
                    msg.arg1 = 257;
                } else {
                    msg.arg1 = 258;
                }
            } catch (IOException ex) {
                msg.arg1 = 409;
                ex.printStackTrace();
            }

            // The message goes out on every path, including the IOException one, so the handler
            // always gets a reply for each run.
            setting.handler.sendMessage(msg);
        }
    }
}

/*
 * Turns a single location fix into an address for the address screen. It stores the fix's latitude
 * and longitude in the screen's model, asks a Japanese-locale geocoder for at most one address,
 * and posts a message with what 1280 to the screen's handler. arg1 is 256, 257 or 258 for zero,
 * one or more addresses, and 409 when the fix is null or geocoding throws IOException.
 */
package com.telsavia.switcher.activity;

import android.location.Geocoder;
import android.location.Location;
import android.os.Message;

import com.telsavia.switcher.service.LocationCallback;

import java.io.IOException;
import java.util.Locale;

final class AddressLocationCallback extends LocationCallback {
    final AddressSetting setting;
    boolean handled = false;

    AddressLocationCallback(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onLocation(Location location) {
        // Only the first callback on this object counts; the flag is set before any work, so later
        // fixes, even null ones, send nothing more.
        if (!handled) {
            handled = true;

            Message msg = new Message();
            msg.what = 1280;

            if (location == null) {
                // 位置情報が取得出来なかったので終了
                msg.arg1 = 409;
                setting.handler.sendMessage(msg);
            }
            else
            {
                // 位置情報から住所リストを取得
                setting.addressModel.latitude = location.getLatitude();
                setting.addressModel.longitude = location.getLongitude();
                Geocoder geocoder = new Geocoder(setting.getApplicationContext(), Locale.JAPAN);

                try {
                    setting.addresses = geocoder.getFromLocation(
                            setting.addressModel.latitude,
                            setting.addressModel.longitude,
                            1);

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

                setting.handler.sendMessage(msg);
            }
        }
    }
}

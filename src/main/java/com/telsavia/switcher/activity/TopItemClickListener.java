/*
 * Handles picks in the top screen's add dialog. Row 0 opens the address setting, row 1 the time
 * setting, and any other row the manual setting. Each is started for result with request code 1.
 * In the lite build, if a list of that kind already holds an item, the one-item dialog appears
 * instead and nothing is started.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppSettings;

final class TopItemClickListener implements AdapterView.OnItemClickListener {
    final Top top;

    TopItemClickListener(Top top) {
        this.top = top;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        if (position == 0) {
            if (AppConfig.isLite && AppSettings.getAddresses().size() > 0) {
                top.createOnlyOneDialog();
                return;
            }
            intent = new Intent(top, AddressSetting.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (position == 1) {
            if (AppConfig.isLite && AppSettings.timers.size() > 0) {
                top.createOnlyOneDialog();
                return;
            }
            intent = new Intent(top, TimeSetting.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            if (AppConfig.isLite && AppSettings.manuals.size() > 0) {
                top.createOnlyOneDialog();
                return;
            }
            intent = new Intent(top, ManualSetting.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        top.startActivityForResult(intent, 1);
        // The add dialog is dismissed only after a screen was started; the early returns leave it
        // open.
        top.dialog.dismiss();
    }
}

/*
 * Positive-button handler of the address delete dialog. It removes the rule from the database,
 * starts ListenerService with the resetAddress flag, and then returns to Top on its address tab.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.service.SwitcherDao;

/**
 * Deletes the rule and makes the listener service reschedule its address checks.
 */
final class AddressDeleteConfirmListener implements DialogInterface.OnClickListener {
    final AddressSetting setting;

    AddressDeleteConfirmListener(AddressSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SwitcherDao dao = new SwitcherDao(setting.getApplicationContext());
        // The row removed is the one whose id the screen's addressModel holds.
        dao.deleteLocation(setting.addressModel.id);
        dao.close();

        Intent intent = new Intent(setting.getApplicationContext(), ListenerService.class);
        intent.putExtra("resetAddress", true);
        setting.getApplicationContext().startService(intent);

        intent = new Intent(setting, Top.class);
        // CLEAR_TOP removes the editor and anything above an existing Top from the back stack.
        // TAG_KEY makes Top.onCreate open the ADDRESS tab.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_KEY", "ADDRESS");
        setting.startActivity(intent);
        dialog.dismiss();
    }
}

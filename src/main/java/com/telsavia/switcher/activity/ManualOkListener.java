/*
 * Confirm handler for deleting a manual item. A click removes the database row with the screen's
 * current manual id, closes the DAO, starts WidgetService, then dismisses the dialog.
 */
package com.telsavia.switcher.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.telsavia.switcher.service.SwitcherDao;
import com.telsavia.switcher.widget.WidgetService;

final class ManualOkListener implements DialogInterface.OnClickListener {
    final ManualSetting setting;

    ManualOkListener(ManualSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // DBから削除
        SwitcherDao dao = new SwitcherDao(setting.getApplicationContext());
        dao.deleteManual(setting.manualModel.id);
        dao.close();

        // The service is started only after the delete and close have run.
        Intent intent = new Intent(setting, WidgetService.class);
        setting.startService(intent);

        dialog.dismiss();
    }
}

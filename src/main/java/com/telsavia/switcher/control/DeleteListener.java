/*
 * Per-row delete handler that holds an ItemListAdapter and one SwitchItem. A click opens a yes/no
 * dialog with this object as its callback. onAccepted then removes the row from the table for the
 * item's type, restarts ListenerService, starts WidgetService and asks the adapter's itemListener
 * to reload.
 */
package com.telsavia.switcher.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telsavia.switcher.control2.ActionCallback;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.SwitchItem;
import com.telsavia.switcher.service.SwitcherDao;
import com.telsavia.switcher.widget.WidgetService;

/**
 * A row's delete icon: asks, then deletes the item and refreshes the listener, widget and list.
 */
final class DeleteListener implements View.OnClickListener, ActionCallback {
    final ItemListAdapter adapter;
    final SwitchItem item;

    DeleteListener(ItemListAdapter adapter, SwitchItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Context context = adapter.getContext();
        // Passing this as the callback sends the dialog's acceptance to onAccepted.
        SwitchHelper.showConfirmDialog(context, context.getString(R.string.address_del_title),
                context.getString(R.string.address_del_msg), context.getString(R.string.YES),
                context.getString(R.string.NO), this);
    }

    @Override
    public final void onAccepted() {
        Context context = adapter.getContext();
        SwitcherDao dao = new SwitcherDao(context.getApplicationContext());
        // Any type other than ADDRESS or TIMER is treated as MANUAL and deleted from the manual
        // table.
        if (item.getType() == ItemType.ADDRESS) {
            dao.deleteLocation(item.id);
        } else if (item.getType() == ItemType.TIMER) {
            dao.deleteWeek(item.id);
        } else {
            dao.deleteManual(item.id);
        }
        dao.close();
        SwitchHelper.restartListenerService(context);
        context.startService(new Intent(context, WidgetService.class));
        adapter.itemListener.refreshList();
    }
}

/*
 * Per-row toggle handler for one SwitchItem. It copies the button state into item.enabled and
 * stores it in the table for the item's type. It then either applies a manual profile and sets
 * MANUAL mode, or restarts ListenerService, setting AUTO first when a manual item is turned off.
 * WidgetService is started and the list reloaded on every path.
 */
package com.telsavia.switcher.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.model.SwitchItem;
import com.telsavia.switcher.service.SwitcherDao;
import com.telsavia.switcher.widget.WidgetService;

/**
 * A row's toggle: stores the item's use, then the listener, the mode and the widget follow.
 */
final class ToggleListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final SwitchItem item;

    ToggleListener(ItemListAdapter adapter, SwitchItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Context context = adapter.getContext();
        // The button has already flipped when onClick runs, so isChecked is the new state.
        boolean checked = ((ToggleButton) v).isChecked();
        // The in-memory item is updated as well, so it agrees with the stored flag before the list
        // reloads.
        item.enabled = checked;
        SwitcherDao dao = new SwitcherDao(context.getApplicationContext());
        if (item.getType() == ItemType.ADDRESS) {
            dao.setLocationUse(item.id, checked);
        } else if (item.getType() == ItemType.TIMER) {
            dao.setWeekUse(item.id, checked);
        } else {
            dao.setManualUse(item.id, checked);
        }
        dao.close();

        // A manual profile turned on switches the phone to it; turned off, the app goes back to
        // AUTO.
        if (item.getType() == ItemType.MANUAL && checked) {
            ((ManualItem) item).apply(context);
            // This path does not restart the listener service.
            AppSettings.setMode(AppMode.MANUAL, context);
        } else {
            if (item.getType() == ItemType.MANUAL) {
                // Only manual items change the mode; address and timer toggles leave the current
                // mode as it is.
                AppSettings.setMode(AppMode.AUTO, context);
            }
            SwitchHelper.restartListenerService(context);
        }
        context.startService(new Intent(context, WidgetService.class));
        adapter.itemListener.refreshList();
    }
}

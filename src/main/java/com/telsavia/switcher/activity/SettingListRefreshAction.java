/*
 * Change callback for the setting list; each refreshList call reloads the list held by the given
 * SettingList screen.
 */
package com.telsavia.switcher.activity;

import com.telsavia.switcher.control.ItemChangeListener;

final class SettingListRefreshAction implements ItemChangeListener {
    final SettingList list;

    SettingListRefreshAction(SettingList list) {
        this.list = list;
    }

    @Override
    public final void refreshList() {
        list.reloadList();
    }
}

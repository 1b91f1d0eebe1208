package com.telsavia.switcher.control;

/**
 * Told when a row's item was changed or deleted, so the list reloads.
 */
public interface ItemChangeListener {
    /**
     * Called after the database change, so the reload sees the new rows.
     */
    void refreshList();
}

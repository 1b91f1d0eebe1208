package com.telsavia.switcher.model;

import android.content.Context;

import com.telsavia.switcher.control2.ItemType;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the three setting items; an id of 0 means not stored yet.
 */
public abstract class SwitchItem implements Serializable {
    public int id;
    public boolean enabled;
    public Date createdAt;
    public Date updatedAt;

    /**
     * The text of the item's list row.
     */
    public abstract String getLabel(Context context);

    /**
     * Each subclass returns a fixed value, which tells which list the item belongs to.
     */
    public abstract ItemType getType();
}

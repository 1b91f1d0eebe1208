package com.telsavia.switcher.control2;

/**
 * The three kinds of setting item, one list each.
 */
public enum ItemType {
    /**
     * Each item subclass returns its own value from getType.
     */
    ADDRESS, TIMER, MANUAL
}

package com.telsavia.switcher.control2;

/**
 * How the app switches: by place and time (AUTO), by a manual profile (MANUAL), not at all
 * (PAUSE); NONE until the stored mode is loaded.
 */
public enum AppMode {
    /**
     * The numbers are stored, so an existing value must not be changed or reused.
     */
    AUTO(0), MANUAL(1), PAUSE(2), NONE(3);

    private final int value;

    AppMode(int value) {
        this.value = value;
    }

    /**
     * The stored preference value, also the index into app_mode_note.
     */
    public int getValue() {
        return value;
    }
}

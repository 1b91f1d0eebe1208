package com.telsavia.switcher.control2;

/**
 * Unit of an address rule's distance, stored by value.
 */
public enum DistanceUnit {
    /**
     * These numbers are what gets stored, so keep each one as it is when adding units.
     */
    METER(0), KM(1), MILE(2), NAUTICAL_MILE(3);

    private final int value;

    DistanceUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.telsavia.switcher.control2;

import java.util.HashMap;

/**
 * Pairs a list preference's values with their display names.
 */
public final class OptionMapper {
    public static HashMap<String, String> toMap(String[] keys, String[] values) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Entries past the shorter array are dropped. A repeated key keeps its last display name.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}

/*
 * Callback fired once the user accepts a confirmation dialog.
 */
package com.telsavia.switcher.control2;

public interface ActionCallback {
    void onAccepted();
}

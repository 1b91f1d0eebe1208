/*
 * Callback fired after an informational dialog has been closed.
 */
package com.telsavia.switcher.control2;

public interface DialogCallback {
    void onDismissed();
}

package com.telsavia.switcher.control2;

import android.content.DialogInterface;

/**
 * Negative button of a confirm dialog; it holds a callback but does not call it.
 */
final class ActionNegativeListener implements DialogInterface.OnClickListener {
    private final ActionCallback callback;

    ActionNegativeListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int i) {
        // The negative button only closes the dialog; the callback is not notified.
        dialog.dismiss();
    }
}

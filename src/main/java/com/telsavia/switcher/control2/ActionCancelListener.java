package com.telsavia.switcher.control2;

import android.content.DialogInterface;

/**
 * Cancel listener for confirm dialogs; it holds a callback but does not call it.
 */
final class ActionCancelListener implements DialogInterface.OnCancelListener {
    private final ActionCallback callback;

    ActionCancelListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Cancelling only closes the dialog; the callback is not notified.
        dialog.dismiss();
    }
}

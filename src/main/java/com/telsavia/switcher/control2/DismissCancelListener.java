/*
 * Cancel handler for informational dialogs: it closes the dialog, then notifies the optional
 * callback.
 */
package com.telsavia.switcher.control2;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    private final DialogCallback callback;

    DismissCancelListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
        // Cancelling reports the same event as pressing OK, so callers see one dismissal path.
        if (callback != null) callback.onDismissed();
    }
}

/*
 * Positive-button listener for confirmation dialogs: it closes the dialog, then notifies the
 * accept callback.
 */
package com.telsavia.switcher.control2;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
    private final ActionCallback callback;

    ActionClickListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int i) {
        dialog.dismiss();
        // The callback may be null, so a dialog with no callback just closes.
        if (callback != null) callback.onAccepted();
    }
}

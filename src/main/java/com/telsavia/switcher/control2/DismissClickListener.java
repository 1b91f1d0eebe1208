/*
 * OK-button handler for informational dialogs: it closes the dialog, then notifies the optional
 * callback.
 */
package com.telsavia.switcher.control2;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private final DialogCallback callback;

    DismissClickListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int i) {
        dialog.dismiss();
        // A null callback is allowed; the dialog still closes.
        if (callback != null) callback.onDismissed();
    }
}

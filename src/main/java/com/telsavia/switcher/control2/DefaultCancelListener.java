/*
 * Back or outside-touch handler that only closes the dialog, with no callback.
 */
package com.telsavia.switcher.control2;

import android.content.DialogInterface;

final class DefaultCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}

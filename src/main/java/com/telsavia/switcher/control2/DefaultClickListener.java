/*
 * Button handler that only closes the dialog, whichever button was pressed.
 */
package com.telsavia.switcher.control2;

import android.content.DialogInterface;

final class DefaultClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int i) {
        dialog.dismiss();
    }
}

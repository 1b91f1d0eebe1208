package com.telsavia.switcher.control2;

import android.widget.ImageView;

public final class ViewHelper {
    /**
     * A clickable icon inside a list row would take the row's focus and its item clicks; it is
     * kept unfocusable.
     */
    public static void styleView(ImageView view) {
        // Both calls are needed, since touch mode keeps its own focusable flag.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }
}

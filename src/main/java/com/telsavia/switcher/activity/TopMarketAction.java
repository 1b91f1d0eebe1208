package com.telsavia.switcher.activity;

import android.content.Intent;
import android.net.Uri;

import com.telsavia.switcher.control2.ActionCallback;

/**
 * Opens the store details page for this app's own package name.
 */
final class TopMarketAction implements ActionCallback {
    final Top top;

    TopMarketAction(Top top) {
        this.top = top;
    }

    @Override
    public final void onAccepted() {
        Uri uri = Uri.parse("market://details?id=" + top.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        top.startActivity(intent);
    }
}

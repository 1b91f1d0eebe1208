/*
 * On acceptance, reads the buy_address string resource, parses it as a URI and views it with
 * ACTION_VIEW, so the system picks an app that can open it.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;
import android.net.Uri;

import com.telsavia.switcher.control2.ActionCallback;
import com.telsavia.switcher.lite.R;

final class TopBuyAction implements ActionCallback {
    final Top top;

    TopBuyAction(Top top) {
        this.top = top;
    }

    @Override
    public final void onAccepted() {
        CharSequence buyAddress = top.getApplication().getText(R.string.buy_address);
        String uriPath = buyAddress.toString();
        Uri uri = Uri.parse(uriPath);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        top.startActivity(intent);
    }
}

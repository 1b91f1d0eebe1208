/*
 * Forwards every message, whatever its content, to the owning fetcher's onFetchTimeout with the
 * context from its latest requestLocation.
 */
package com.telsavia.switcher.service;

import android.os.Handler;
import android.os.Message;

final class FetchTimeoutHandler extends Handler {
    final LocationFetcher owner;

    FetchTimeoutHandler(LocationFetcher fetcher) {
        owner = fetcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.onFetchTimeout(owner.context);
    }
}

/*
 * Binder returned by ListenerService.onBind, holding that service instance for bound callers.
 */
package com.telsavia.switcher.service;

import android.os.Binder;

public final class ListenerBinder extends Binder {
	final ListenerService service;

	public ListenerBinder(ListenerService service) {
		this.service = service;
	}
}

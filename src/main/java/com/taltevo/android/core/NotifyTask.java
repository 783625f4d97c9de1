/*
 * Runs on the main thread after a network change, walking NetworkState's weak listener list under
 * that list's lock, skipping collected observers and reading previous and current for each live
 * one.
 */
package com.taltevo.android.core;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class NotifyTask implements Runnable {
	@Override
	public final void run() {
		if (NetworkState.listeners != null) {
			synchronized (NetworkState.listeners) {
				for (Iterator iter = NetworkState.listeners.iterator(); iter
						.hasNext();) {
					WeakReference ref = (WeakReference) iter.next();
					NetworkObserver listener = (NetworkObserver) ref.get();
					if (listener != null) {
						UserSession old = NetworkState.previous;
						UserSession newState = NetworkState.current;
					}
				}

			}
		}
	}
}

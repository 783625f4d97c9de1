/*
 * Handles each connectivity broadcast by re-reading the network state through
 * NetworkState.refresh.
 */
package com.taltevo.android.core;

final class StateReceiver extends ConnectivityReceiver {
	@Override
	public final void onConnectivityChanged() {
		NetworkState.refresh();
	}
}

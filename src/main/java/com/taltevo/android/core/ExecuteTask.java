/*
 * Restarts SDK bootstrap every time a network connection change is reported.
 */
package com.taltevo.android.core;

final class ExecuteTask extends NetworkChangeReceiver {

	ExecuteTask() {
		super();
	}

	@Override
	public final void onConnectionChanged() {
		SdkBootstrap.start();
	}

}

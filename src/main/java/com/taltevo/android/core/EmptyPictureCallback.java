/*
 * Camera picture callback that accepts a shot and does nothing with it; the host reference is only
 * stored.
 */
package com.taltevo.android.core;

import android.hardware.Camera;

final class EmptyPictureCallback implements Camera.PictureCallback {
	final CameraHost host;
	EmptyPictureCallback(CameraHost host) {
		super();
		this.host = host;
	}

	// The picture data is deliberately ignored.
	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {}
}

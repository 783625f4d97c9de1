/*
 * Camera callback that writes the raw picture bytes to the capture path, marks the owning activity
 * RESULT_OK and finishes it.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

final class PhotoSaveCallback implements Camera.PictureCallback {
	final CameraHost host;

	PhotoSaveCallback(CameraHost cameraHost) {
		super();
		host = cameraHost;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(
					PhotoPaths.capturePath);
			fileOutputStream.write(data);
			host.owner.activity.setResult(Activity.RESULT_OK);
		} catch (Exception ex) {
			Log.e("payeco", "拍照输出错误!", ex);
		} finally {
			// finish runs only when the file stream was opened; if opening fails, the activity
			// stays open with no result set.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
				host.owner.activity.finish();
			}
		}
	}
}

/*
 * Click handler that ends the camera activity with result code 2, so the caller can tell a cancel
 * apart from a saved photo, which reports RESULT_OK.
 */
package com.taltevo.android.core;

import android.view.View;

import com.payeco.android.plugin.PayecoCameraActivity;

public final class CameraCancelListener implements View.OnClickListener {
	final PayecoCameraActivity activity;
	
	public CameraCancelListener(PayecoCameraActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(2);
        activity.finish();
	}
}

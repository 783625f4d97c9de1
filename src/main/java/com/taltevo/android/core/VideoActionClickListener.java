/*
 * Passes any click to the static g method of the video activity it holds, whichever view was
 * clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.payeco.android.plugin.PayecoVedioActivity;

public final class VideoActionClickListener implements android.view.View.OnClickListener {
	final PayecoVedioActivity activity ;

	public VideoActionClickListener(PayecoVedioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		PayecoVedioActivity.g(this.activity);
	}
}

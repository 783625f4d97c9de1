/*
 * Runs once per tick: it adds one to the activity's counter, shows the count with a seconds
 * suffix, and schedules d(activity) one second later.
 */
package com.taltevo.android.core;

import com.payeco.android.plugin.PayecoVedioActivity;

public final class VideoTimerRunnable implements Runnable {
	final PayecoVedioActivity activity;

	public VideoTimerRunnable(PayecoVedioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		PayecoVedioActivity activity = this.activity;
		PayecoVedioActivity.a(activity, PayecoVedioActivity.a(activity)+1);
		PayecoVedioActivity.b(this.activity).setText(PayecoVedioActivity.a(this.activity)+"秒");
		// The next tick is posted before the limit check, so one is already queued when f is
		// called.
		PayecoVedioActivity.c(this.activity).postDelayed(PayecoVedioActivity.d(this.activity), 1000);
		
		if(PayecoVedioActivity.a(this.activity)> PayecoVedioActivity.e(this.activity))
			PayecoVedioActivity.f(this.activity);
	}
}

/*
 * Records the dialog's checkbox state, then finishes the activity and hands code, title and
 * content to finishAndCallBack.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.PayBaseActivity;
import com.iapppay.ui.widget.CommonDialog;

/**
 * 保存选中状态，然后结束并回调。
 * 
 */
public final class CheckStatSaveListener implements
		DialogInterface.OnClickListener {
	final PayBaseActivity activity;
	final CommonDialog.Builder builder;
	final String key;
	final int code;
	final String title;
	final String content;

	public CheckStatSaveListener(PayBaseActivity activity,
			CommonDialog.Builder builder, String key, int code,
			String title, String content) {
		this.activity = activity;
		this.builder = builder;
		this.key = key;
		this.code = code;
		this.title = title;
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The state from getCheckStat is stored under key in activity.a before the dialog closes.
		// finishAndCallBack runs last, after dismiss and cancel, for any button index.
		boolean checked = builder.getCheckStat();
		activity.a.put(key, checked);
		dialog.dismiss();
		dialog.cancel();

		activity.finishAndCallBack(code, title, content);
	}
}

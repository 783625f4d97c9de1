package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LoadingDialog2 extends Dialog {
	private static LoadingDialog2 instance;

	private TextView messageText;

	public static void dismissProgress() {
		if (instance != null && instance.isShowing()) {
			instance.dismiss();
		}
		instance = null;
		Log.i("payeco", "ProgressDialog -close");
	}

	public static void showProgress(Context context, String message,
			boolean cancelFlag) {
		if (instance == null || !instance.isShowing()) {
			instance = new LoadingDialog2(context, PluginUtils.getResourceId(context,
					"payeco_fullHeightDialog", "style"));
			instance.messageText.setText(message);
			instance.setCancelable(cancelFlag);
			instance.show();
			Log.i("payeco", "ProgressDialog -show " + message
					+ " -cancelFlag=" + cancelFlag);
		}
	}

	private LoadingDialog2(Context payecoActivity, int style) {
		super(payecoActivity, style);
		View loadingDialog = PluginUtils.inflateLayout(payecoActivity,
				"payeco_plugin_wait_dialog");
		LinearLayout layout = (LinearLayout) loadingDialog
				.findViewById(PluginUtils.getResourceId(payecoActivity,
						"payeco_waitHttpResDialog", "id"));
		messageText = (TextView) loadingDialog.findViewById(PluginUtils.getResourceId(
				payecoActivity, "payeco_loading_text", "id"));
		setContentView(layout);
	}
}

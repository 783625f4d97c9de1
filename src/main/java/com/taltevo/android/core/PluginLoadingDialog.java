/*
 * Keeps at most one plugin loading dialog through static calls. showProgress builds and shows a
 * new dialog only when none is on screen. dismissProgress closes it and clears the static
 * reference.
 */
package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PluginLoadingDialog extends Dialog {
	private static PluginLoadingDialog instance;

	private TextView messageText;

	public static void dismissProgress() {
		if (instance != null && instance.isShowing()) {
			instance.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next showProgress
		// builds a fresh dialog for its own context.
		instance = null;
		Log.i("payeco", "ProgressDialog -close");
	}

	public static void showProgress(Context context, String message,
			boolean cancelFlag) {
		// While a dialog is showing, the call changes nothing, so its message and cancel flag are
		// ignored.
		if (instance == null || !instance.isShowing()) {
			// The style is looked up by name; if the app has no such style the id is 0 and Dialog
			// falls back to its default theme.
			instance = new PluginLoadingDialog(context, PluginUtils.getResourceId(context,
					"payeco_fullHeightDialog", "style"));
			instance.messageText.setText(message);
			instance.setCancelable(cancelFlag);
			instance.show();
			Log.i("payeco", "ProgressDialog -show " + message
					+ " -cancelFlag=" + cancelFlag);
		}
	}

	private PluginLoadingDialog(Context payecoActivity, int style) {
		super(payecoActivity, style);
		View loadingDialog = PluginUtils.inflateLayout(payecoActivity,
				"payeco_plugin_wait_dialog");
		LinearLayout layout = loadingDialog
				.findViewById(PluginUtils.getResourceId(payecoActivity,
						"payeco_waitHttpResDialog", "id"));
		// messageText is bound here, before show, so showProgress can set the text on the new
		// instance.
		messageText = loadingDialog.findViewById(PluginUtils.getResourceId(
				payecoActivity, "payeco_loading_text", "id"));
		setContentView(layout);
	}
}

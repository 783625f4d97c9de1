/*
 * Holds one crash record (summary, time, detail) and renders it as a newline-terminated JSON line
 * tagged with the current session id.
 */
package com.taltevo.android.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionEntry {

	private String summary;
	private String exTime;
	private String detail;

	public ExceptionEntry(String summary,String exTime,String detail) {
		this.summary = summary;
		this.exTime = exTime;
		this.detail = detail;
	}

	public final String toLogLine() {
		JSONObject jexceptionEntry = null;
		try {
			jexceptionEntry = new JSONObject();
			jexceptionEntry.put("sessionId", DeviceUtils.getSessionId());
			jexceptionEntry.put("summary",this.summary);
			jexceptionEntry.put("exTime",this.exTime);
			jexceptionEntry.put("detail",this.detail);
			return String.valueOf(jexceptionEntry.toString()) + "\n";
		} catch (JSONException e) {
			Log.e("ExceptionInfo", "to jason fail why?", e);
		}
		// Reached only when building the JSON fails; the caller then gets null instead of a line.
		return null;
	}
}

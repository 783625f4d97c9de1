/*
 * Carries client and app identifiers and renders them as a flat JSON object; toJson returns null
 * if any put fails.
 */
package com.taltevo.android.core;

import android.util.Log;

import org.json.JSONObject;

public final class RequestHeader {
	public String version = "";
	public String sdkType = "android";
	public String sdkVersion = "1.0";
	public String statisticVersion = "V1.0.3";
	public String channelId = "";
	public String appId = "";
	public String deviceType = "";
	public int platId = 10000;
	
	/**
	 * sdkType and statisticVersion are not parameters: sdkType is set to android here, and
	 * statisticVersion keeps its field initializer.
	 */
	public RequestHeader(String version, String sdkVersion, String channelId,
			String appId, String deviceType, int platId) {
		this.version = version;
		this.sdkType = "android";
		this.sdkVersion = sdkVersion;
		this.channelId = channelId;
		this.appId = appId;
		this.deviceType = deviceType;
		this.platId = platId;
	}
	public final JSONObject toJson() {
		JSONObject jheader = null;
		try {
			jheader = new JSONObject();
			// Some JSON keys differ from the field names: statisticVersion is written as
			// statistic_version and platId as platID.
			jheader.put("version", this.version);
			jheader.put("statistic_version", this.statisticVersion);
			jheader.put("sdkType", this.sdkType);
			jheader.put("sdkVersion", this.sdkVersion);
			jheader.put("channelId", this.channelId);
			jheader.put("appId", this.appId);
			jheader.put("deviceType", this.deviceType);
			jheader.put("platID", this.platId);
		} catch (Exception e) {
			 Log.e("Header", "to jason fail why?", e);
			 return null;
		}
		return jheader;
	}
}

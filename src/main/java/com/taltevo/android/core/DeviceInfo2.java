package com.taltevo.android.core;

import android.location.Location;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo2 {
	public static boolean locationEnabled = true;

	public static void enableLocation() {
		locationEnabled = true;
	}

	public static JSONObject collect() {
		JSONObject jdevice = new JSONObject();
		try {
			jdevice = new JSONObject();
			jdevice.put("deviceId", DeviceUtils.getDeviceId());
			jdevice.put("mac", DeviceUtils.getMac());
			jdevice.put("TerminalId", DeviceUtils.getTerminalId());
			jdevice.put("model", DeviceUtils.getModel());
			jdevice.put("osVersion", DeviceUtils.getOsVersion());
			jdevice.put("screen", DeviceUtils.getScreen());
			jdevice.put("country", Locale.getDefault().getCountry());
			jdevice.put("language", Locale.getDefault().getLanguage());
			jdevice.put("timeZone", DeviceUtils.getTimeZone());
			jdevice.put("network", DeviceUtils.getNetwork());
			jdevice.put("IMSI", DeviceUtils.getImsi());
			jdevice.put("cpuAbi", DeviceUtils.getCpuAbi());
			jdevice.put("diskSpace", DeviceUtils.getDiskSpace());
			jdevice.put("manufacturer", DeviceUtils.getManufacturer());
			jdevice.put("displayName", DeviceUtils.getDisplayName());
			
			
			GsmCellLocation cell = DeviceUtils.getCellLocation();
			if(cell != null) {
				jdevice.put("lac", cell.getLac());
				jdevice.put("cell_id", cell.getCid());
			}
			else {
				jdevice.put("lac", "");
				jdevice.put("cell_id", "");
			}
			
			if(locationEnabled){
				Location location = DeviceUtils.getLocation();
				if(location != null) {
					jdevice.put("latitude", location.getLatitude());
					jdevice.put("longitude", location.getLongitude());
				}	
				else {
					jdevice.put("latitude", "");
					jdevice.put("longitude", "");
				}
			}
			else {
				jdevice.put("latitude", "");
				jdevice.put("longitude", "");
			}

		} catch (JSONException e) {
			Log.e("DeviceInfo", "to jason fail why?", e);
			return null;
		}
		return jdevice;
	}
}

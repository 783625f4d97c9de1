/*
 * Holds one analytics event and writes it as a single newline-terminated JSON line. The line
 * carries the session id, event id, group id, the current time in milliseconds and, when present,
 * the data map as a nested object.
 */
package com.taltevo.android.core;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventEntry {
   public String extra = "";

   public String eventId = "";

   public String eventType = "";

   public Map eventData = null;
   String groupId = "";

   public EventEntry(String eventId, String groupId, Map eventData) {
      // A null event id becomes an empty string, so eventId is always written. groupId is stored
      // as given, and org.json's put drops the groupID key when the value is null.
      this.eventId = (eventId == null ? "" : eventId);
      this.eventData = eventData;
      this.groupId = groupId;
   }

   public final String toJsonLine() {
      try {
		JSONObject jeventEntry = new JSONObject();
		jeventEntry.put("sessionId", DeviceUtils.getSessionId());
		jeventEntry.put("eventId", this.eventId);
		jeventEntry.put("groupID", this.groupId);
		jeventEntry.put("occurTime", System.currentTimeMillis());
		if(this.eventData != null) {
			JSONObject jeventData = new JSONObject();
			for(Iterator it=this.eventData.entrySet().iterator();it.hasNext();){
				Map.Entry entry = (Map.Entry)it.next();
				// Keys are cast to String, so a map with keys of another type throws
				// ClassCastException here.
				String key = (String)entry.getKey();
				Object val = entry.getValue();
				jeventData.put(key, val);
			}
			jeventEntry.put("eventData", jeventData);
		}
		return String.valueOf(jeventEntry.toString()) + "\n";
	} catch (JSONException e) {
		  Log.e("EventEntry", "to jason fail why?", e);
		  return null;
	  }
   }
}

/*
 * Uploads the stored statistics log and crash log together in one POST from a background thread,
 * and reports the outcome to a Handler. start creates an uploader and its thread. run checks both
 * files, builds a JSON object of header, device, app and user info plus up to 200 parsed lines
 * from each file, then posts it. sendToUrl checks the url and falls back to fallbackUrl, while
 * sendWithMode chooses direct or proxied sending and remembers in proxyState which one worked. The
 * Handler gets 1026 when there is nothing to send or the post succeeds, and 1027 on any failure.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsUploader implements Runnable {
   public static String baseUrl = "http://data.iapppay.com:8083/";

   protected String url;
   protected String fallbackUrl;

   private Thread worker;
   private Handler handler = null;

   private long lastSentTime = -1;
   
   private long lastUploadTime = -1;
   
   private int retryCount = -1;
   
   /**
    * Starts at NeverTry. The first successful send fixes it to Direct or ViaProxy, and from then
    * on only that mode is tried.
    */
   private com.iapppay.d.c.a.b proxyState = com.iapppay.d.c.a.b.NeverTry;

   private StatisticsUploader(String url, Handler handler) {
      this.url = url;
      this.handler = handler;
   }
   
   private static JSONArray readEventLines(BufferedReader bufferedReader) throws Exception{
	   // Reads at most 200 non-empty lines; blank lines are skipped and do not count toward the
	   // cap. Each line kept must be one whole JSON object, as written by EventEntry.toJsonLine
	   // and ExceptionEntry.toLogLine, or a JSONException escapes to run.
	   int maxLineCount = 200;
       JSONArray arrayArray = new JSONArray();
       String str;    
       int i = 0;  
       while((str = bufferedReader.readLine())!= null) {
    	   if(str.length()>0)
    		   arrayArray.put(i++, new JSONObject(str));
    	   if(i >= maxLineCount)
       			break;
       }
       
       return arrayArray;
   }

   private void sendMessage(int msgID) {
      if (this.handler != null) {
         // Removing a queued message with the same id leaves at most one pending per id, so the
         // Handler sees only the latest outcome.
         if(this.handler.hasMessages(msgID))
        	 this.handler.removeMessages(msgID);
         this.handler.sendEmptyMessage(msgID);
      }
   }

   // Factory: create and start upload thread
   public static void start(String url, Handler handler) {
      // Each call creates a new uploader, so worker is always null here and every upload starts
      // with proxyState at NeverTry.
      StatisticsUploader dint = new StatisticsUploader(url, handler);
      // create the worker thread if necessary
      if (dint.worker == null) {
    	  dint.worker = new Thread(dint, "iapppay.statistics.Upload");
      }
      // start the worker
      if (!dint.worker.isAlive()) {
    	  dint.worker.start();
      }
   }

   private boolean sendWithMode(String url, String method, byte[] data) {
		if (url == null || url.length() <= 0) {
			return false;
		}
		boolean success = false;
		switch (proxyState) {
		case NeverTry:
			// 先试直连
			success = com.iapppay.d.c.a.a(com.iapppay.d.c.a.a(url, method, data, null));
			if (success) {
				proxyState = com.iapppay.d.c.a.b.Direct;
			} else {
				// If direct sending fails and NetworkConfig allows it, the same request is retried
				// with a_2.a in place of null. When both fail, proxyState stays NeverTry, so the
				// next send tries both again.
				if (NetworkConfig.instance.allowsProxy()) {
					// 直连不行的话再尝试代理
					success = com.iapppay.d.c.a.a(com.iapppay.d.c.a.a(url, method, data, com.iapppay.d.c.a.a_2.a));
					if (success) {
						proxyState = com.iapppay.d.c.a.b.ViaProxy;
					}
				}
			}
			break;
		case Direct:
			success = com.iapppay.d.c.a.a(com.iapppay.d.c.a.a(url, method, data, null));
			break;
		case ViaProxy:
			success = com.iapppay.d.c.a.a(com.iapppay.d.c.a.a(url, method, data, com.iapppay.d.c.a.a_2.a));
			break;
		default:
			break;
		}
		return success;
	}

   private boolean sendToUrl(String method, byte[] data) {
		// Validate url string
		URI uri = null;
		try {
			// Only checks that url parses; a URISyntaxException fails the send without trying
			// fallbackUrl.
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}

		boolean ret = sendWithMode(url, method, data);
		// fallbackUrl is tried only after the primary fails and only when it is non-null, using
		// the same proxyState.
		if (!ret && fallbackUrl != null) {
			ret = sendWithMode(fallbackUrl, method, data);
		}
		return ret;
	}

   private boolean sendPost(byte[] data) {
      boolean res = false;

      try {
         res = sendToUrl("POST", data);
      }
      catch (Exception e) {
         Log.e("TraceSender", "Trace Send Failed", e); 
      }

      return res;
   }

	@Override
	public final void run() {
		File metaFile = Statistics.getLogFile();
		File exMetaFile = CrashHandler.getInstance().getCrashFile();
		// Upload is skipped only when both files are missing or empty; data in either one is
		// enough to go on.
		if ((metaFile == null || !metaFile.exists() || metaFile.length() <= 0)
				&& (exMetaFile == null || !exMetaFile.exists() || exMetaFile
						.length() <= 0)) {
			sendMessage(1026);
			Log.e("TraceSender", "Needn't upload statistics log~~~~");
			return;
		}

		JSONObject jstatistic = null;
		try {
			jstatistic = new JSONObject();
			// 添加H，D,A,U等信息
			jstatistic.put("header", Statistics.sessionListener.toJson());
			new DeviceInfo();
			jstatistic.put("DeviceInfo", DeviceInfo.collect());
			jstatistic.put("AppInfo", Statistics.dataListener.toJson());
			jstatistic.put("UserInfo", Statistics.errorListener.toJson());
			// 增加事件Meta信息
			if (metaFile != null && metaFile.exists() && metaFile.length() > 0) {
				BufferedReader file = new BufferedReader(new FileReader(
						metaFile));
				try {
					JSONArray jeventArray = readEventLines(file);
					if (jeventArray != null && jeventArray.length() > 0) {
						jstatistic.put("EventArray", jeventArray);
					}
				} finally {
					IoUtils.closeQuietly(file);
				}
			}

			// 增加异常Meta信息
			if (exMetaFile != null && exMetaFile.exists()
					&& exMetaFile.length() > 0) {
				BufferedReader file = new BufferedReader(new FileReader(
						exMetaFile));
				try {
					JSONArray jexceptionArray = readEventLines(file);
					if (jexceptionArray != null && jexceptionArray.length() > 0) {
						jstatistic.put("ExCeptionArray", jexceptionArray);
					}
				} finally {
					IoUtils.closeQuietly(file);
				}
			}

			// getBytes encodes the JSON body in the platform default charset.
			if (sendPost(jstatistic.toString().getBytes())) {
				sendMessage(1026);
				Log.i("TraceSender", "END iapppay statistics Upload SUCCESS!");
			} else {
				sendMessage(1027);
				Log.e("TraceSender", "END iapppay statistics Upload FAILED!");
			}

		} catch (IOException e) {
			sendMessage(1027);
			Log.e("TraceSender", "END iapppay statistics Upload FAILED!", e);
		} catch (JSONException e) {
			sendMessage(1027);
			Log.e("TraceSender", "END iapppay statistics Upload FAILED!", e);
		} catch (Exception e) {
			sendMessage(1027);
			Log.e("TraceSender", "END Exception ERROR!", e);
		}

	}
}

/*
 * Holds one Activity in static state and uses it to answer device and environment queries: system
 * services, package paths, device identifiers, screen size, CPU, disk space, network address and
 * location. initialize must run first; until then the Activity-backed getters return null, or
 * throw where they dereference a service, and getActivity logs an error. Most values are read once
 * and cached in public static fields, so later calls return the first result. All state is static
 * and no method takes a lock.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public final class ServiceLocator {
   /**
    * Assigned only in initialize; every getter that needs a Context reads it.
    */
   private static Activity activity;
   public static String TAG = "Global";
   /**
    * Set from the app's debuggable flag in initialize and reported by isDebug.
    */
   private static boolean debugEnabled = false;
   /**
    * Replaced with a fresh random UUID on every call to initialize.
    */
   public static String uuid = null;
   public static boolean initialized = false;
   /**
    * These cache fields start null and are filled by their getters on first use; direct reads see
    * null until the matching getter has run.
    */
   public static String manufacturer;
   public static String wlanIp;
   public static String resolution;
   public static String deviceId;
   public static String deviceHash;
   public static String model;
   public static String cpuInfo;
   public static String osVersion;
   public static JSONObject diskSpaceInfo;


   public static final Activity getActivity() {
      if(activity == null) {
         Log.e(TAG, "Global\'s Context is NULL");
      }

      return activity;
   }

   /**
    * Returns null rather than throwing when no Activity is set; the name goes straight to
    * Activity.getSystemService, e.g. "phone" or "window".
    */
   public static final Object getSystemService(String name) {
      return activity != null?activity.getSystemService(name):null;
   }

   /**
    * A failure while reading the flags leaves debug off. Calling this again replaces the Activity
    * and generates a new uuid.
    */
   public static final void initialize(Activity activity) {
      ServiceLocator.activity = activity;

      try {
         int flags = activity.getApplicationInfo().flags;
         boolean debug;
         // ApplicationInfo.FLAG_DEBUGGABLE
         if((flags & 2) != 0) {
            debug = true;
         } else {
            debug = false;
         }

         debugEnabled = debug;
         if(debugEnabled) {
            Log.w("Global", "HEY MAN!! DEBUG is ON");
         }
      } catch (Exception ex) {
         debugEnabled = false;
      }

      initialized = true;
      uuid = UUID.randomUUID().toString();
      Log.d(TAG, "sUUID:" + uuid);
   }

   public static final Looper getMainLooper() {
      return activity != null?activity.getMainLooper():null;
   }

   public static final String getPackageName() {
      return activity != null?activity.getPackageName():null;
   }

   public static final File getFilesDir() {
      return activity != null?activity.getFilesDir():null;
   }

   public static final String getUuid() {
      return uuid;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   /**
    * A null id from TelephonyManager is not cached, so the lookup repeats on the next call. Any
    * exception, including a null service, caches "N/A" permanently.
    */
   public static String getDeviceId() {
      if(null != deviceId) {
         return deviceId;
      } else {
         TelephonyManager tm = (TelephonyManager)getSystemService("phone");

         try {
            deviceId = tm.getDeviceId();
            return deviceId;
         } catch (Exception ex) {
            deviceId = "N/A";
            return deviceId;
         }
      }
   }

   /**
    * Returns "" when NetworkConfig reports no connection. Otherwise it prefers NetworkConfig's
    * network address and falls back to the wlan0 IPv4 address, which may be null.
    */
   public static String getIpAddress() {
      if(NetworkConfig.instance.isConnected()) {
         return !NetworkConfig.instance.hasNetworkAddress()?getWlanIp():NetworkConfig.instance.network.getAddress();
      } else {
         return "";
      }
   }

   /**
    * Joins the default display's width and height with "*", so 720 by 1280 pixels gives
    * "720*1280", and caches that first value.
    */
   public static String getScreenResolution() {
      if(null != resolution) {
         return resolution;
      } else {
         WindowManager wm = (WindowManager)getSystemService("window");
         DisplayMetrics dm = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(dm);
         resolution = String.valueOf(dm.widthPixels) + "*" + dm.heightPixels;
         return resolution;
      }
   }

   public static String getAppId() {
      return DeviceInfo.getAppId();
   }

   public static String getUserId() {
      String id = NetworkConfig.instance.getUserId();
      return id == null?"":id;
   }

   /**
    * Splits the first line of /proc/cpuinfo on whitespace and joins every token after the first
    * two, each followed by a space. For example, "Processor : ARMv7 rev 2" becomes "ARMv7 rev 2 ".
    */
   public static String getCpuInfo() {
      if(null != cpuInfo) {
         return cpuInfo;
      } else {
         String[] info = new String[]{"", ""};

         try {
            FileReader reader = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(reader, 8192);
            String line = br.readLine();
            String[] arrayOfString = line.split("\\s+");

            int i;
            for(i = 2; i < arrayOfString.length; ++i) {
               info[0] = info[0] + arrayOfString[i] + " ";
            }

            line = br.readLine();
            arrayOfString = line.split("\\s+");
            info[1] = info[1] + arrayOfString[2];
            br.close();
         } catch (IOException ex) {
            Log.e(TAG, "getCpuInfo fail", ex);
         }

         // After an IOException, "" is cached here and the file is never read again.
         cpuInfo = info[0];
         return info[0];
      }
   }

   /**
    * Reports free bytes under the keys "external" and "innernal". Any exception is logged and
    * makes this call return null.
    */
   public static JSONObject getDiskSpaceInfo() {
      try {
         if(null != diskSpaceInfo) {
            JSONObject cached = diskSpaceInfo;
            return cached;
         } else {
            // The object is cached only after it is filled, so if a step throws, the next call
            // tries again.
            JSONObject info = new JSONObject();
            String state = Environment.getExternalStorageState();
            // Both the read-write and read-only mounted states count as usable external storage.
            boolean mounted = "mounted".equals(state) || "mounted_ro".equals(state);
            // null without mounted external storage; the "external" key is then left out
            StorageSpace external = mounted?StorageSpace.forPath(Environment.getExternalStorageDirectory()):null;

            StorageSpace internal = StorageSpace.forPath(getFilesDir());
            long internalFreeSpace = internal.getFreeBytes();
            if(external != null) {
               info.put("external", external.getFreeBytes());
            }
            info.put("innernal", internalFreeSpace);
            diskSpaceInfo = info;
            return info;
         }
      } catch (Exception ex) {
         Log.e(TAG, "get disk space fail", ex);
      }

      return null;
   }

   public static String getDeviceModel() {
      String md;
      if(null != model) {
         md = model;
         return md;
      } else {
         md = Build.MODEL;
         model = md;
         return md;
      }
   }

   public static String getManufacturer() {
      String mf;
      if(null != manufacturer) {
         mf = manufacturer;
         return mf;
      } else {
         mf = Build.MANUFACTURER;
         manufacturer = mf;
         return mf;
      }
   }

   public static String getOsVersion() {
      String ver;
      if(null != osVersion) {
         ver = osVersion;
         return ver;
      } else {
         // A release of "4.4.2" gives "Android 4.4.2".
         ver = "Android " + Build.VERSION.RELEASE;
         osVersion = ver;
         return ver;
      }
   }

   public static final String getBuildDisplay() {
      return Build.DISPLAY;
   }

   /**
    * Style 0 is TimeZone.SHORT and false excludes daylight time, giving the short standard-time
    * name in the default locale.
    */
   public static String getTimeZoneName() {
      TimeZone tz = TimeZone.getDefault();
      return tz.getDisplayName(false, 0);
   }

   /**
    * Concatenates the device id (which may be "N/A", or "null" when the id was null), the
    * android_id setting or "", and NetworkConfig's network address. It hashes the result with
    * Md5Util (MD5 hex) and caches it. Without an Activity, the android_id part is empty.
    */
   public static String getDeviceHash() {
      if(null != deviceHash) {
         return deviceHash;
      } else {
         String tmDevice = getDeviceId();
         String android_id = "";
         if(null != activity) {
            String id = Settings.System.getString(activity.getContentResolver(), "android_id");
            android_id = id != null?id:"";
         }

         String wlanMac = NetworkConfig.instance.network.getAddress();
         String hs = tmDevice + android_id + wlanMac;
         deviceHash = Md5Util.md5(hs);
         return deviceHash;
      }
   }

   public static boolean isDebug() {
      return debugEnabled;
   }

   /**
    * Returns the cell location only when both fine and coarse location permissions are granted (0
    * is PERMISSION_GRANTED). Any exception, such as no Activity or a non-GSM location failing the
    * cast, yields null.
    */
   public static GsmCellLocation getCellLocation() {
      try {
         PackageManager pm = activity.getPackageManager();
         boolean fineLocationAvailable = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()) == 0;
         boolean coarseLocationAvailable = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()) == 0;
         if(!fineLocationAvailable || !coarseLocationAvailable) {
            return null;
         }

         TelephonyManager tm = (TelephonyManager)getSystemService("phone");
         GsmCellLocation location = (GsmCellLocation)tm.getCellLocation();
         return location;
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Uses the same permission gate as getCellLocation, then asks for the best enabled provider
    * under default Criteria and returns its last known fix. Missing permissions or any exception
    * give null.
    */
   public static Location getLastLocation() {
      try {
         PackageManager pm = activity.getPackageManager();
         boolean fineLocationAvailable = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()) == 0;
         boolean coarseLocationAvailable = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()) == 0;
         if(fineLocationAvailable && coarseLocationAvailable) {
            LocationManager lm = (LocationManager)getSystemService("location");
            String locProvider = lm.getBestProvider(new Criteria(), true);
            return lm.getLastKnownLocation(locProvider);
         }
      } catch (Exception ex) {
      }

      return null;
   }

   /**
    * Looks for an interface displayed as "wlan0" and caches the first IPv4 address on it, skipping
    * IPv6 ones. Returns null when none is found or enumeration fails; a null result is not cached,
    * so the next call scans again.
    */
   private static String getWlanIp() {
      if(null != wlanIp) {
         return wlanIp;
      } else {
         try {
            Iterator interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            nextInterface:
            while(interfaces.hasNext()) {
               NetworkInterface intf = (NetworkInterface)interfaces.next();
               if(intf.getDisplayName().equals("wlan0")) {
                  Iterator addresses = Collections.list(intf.getInetAddresses()).iterator();

                  while(true) {
                     InetAddress addr;
                     do {
                        if(!addresses.hasNext()) {
                           // Once this interface runs out of addresses without an IPv4 one, the
                           // scan moves on to the next interface.
                           continue nextInterface;
                        }

                        addr = (InetAddress)addresses.next();
                     } while(!(addr instanceof Inet4Address));

                     wlanIp = addr.getHostAddress();
                     return wlanIp;
                  }
               }
            }
         } catch (SocketException ex) {
            Log.e(TAG, "getHardwareAddress fail", ex);
         }

         return null;
      }
   }
}

/*
 * Collects static helpers used by UI code: resolving document and content URIs to file URIs
 * through content-provider queries, formatting date text relative to the current day, and reading
 * app metadata. It also checks installed packages, reports the network type, and handles the
 * clipboard, toasts and follow-button styling. The methods share no state, and each call builds
 * its own formatters and system-service lookups. Most of them turn failures into null, the input
 * text or -1 rather than throwing. formatDateText and formatTimeText parse with a caller-given
 * pattern, then hand the millisecond value to the private day-relative formatters.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.model.ContestantBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.type.VersusContestantRoleType;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 跟UI相关的一些小助手
 */
public class UriHelper {

    /**
     * Maps a document or content URI to a file URI when a local path can be found, and otherwise
     * returns the given URI unchanged. The authority picks the route. For an external-storage
     * document id such as "primary:Music/a.mp3", the path is built directly under the external
     * storage directory. Digit-only download ids are looked up in the public downloads provider,
     * and media ids such as "audio:42" query the matching media collection with _id = 42. Other
     * content URIs are queried directly, except one photos authority whose last path segment is
     * taken as the path.
     */
    public static Uri resolveFileUri(Activity context, Uri uri) {
        Uri mediaUri = null;
        String resultPath = null;
        if (Build.VERSION.SDK_INT >= 15) {

            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // Only the primary volume is handled; any other volume id leaves resultPath null.
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    resultPath = Environment.getExternalStorageDirectory()
                            + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents"
                    .equals(authority)) {
                final String id = DocumentsContract.getDocumentId(uri);
                if (id != null && id.length() > 0 && TextUtils.isDigitsOnly(id)) {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                    resultPath = queryDataColumn(context, contentUri, null, null);
                }
            } else if ("com.android.providers.media.documents"
                    .equals(authority)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // When the type is not image, video or audio, mediaUri stays null and no query
                // runs.
                if (mediaUri != null) {
                    resultPath = queryDataColumn(context, mediaUri, "_id=?",
                            new String[]{split[1]});
                }
            } else if ("content".equalsIgnoreCase(scheme)) {
                if ("com.google.android.apps.photos.content".equals(uri
                        .getAuthority())) {
                    resultPath = uri.getLastPathSegment();
                } else {
                    resultPath = queryDataColumn(context, uri, null, null);
                }
            }

            // A null path from any route, including a query that returns no rows, keeps the
            // original URI.
            if (resultPath != null) {
                uri = Uri.fromFile(new File(resultPath));
            }

        }
        return uri;
    }

    /**
     * Compares role types by identity and returns the first contestant with that role. Returns
     * null when the list is null or no contestant matches.
     */
    public static ContestantBean findContestantByRole(VersusBean versusBean, VersusContestantRoleType roleType) {
        List<ContestantBean> contents = versusBean.getContestantBeenList();
        if (contents != null) {
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                if (roleType == contents.get(i).getRoleType()) {
                    return contents.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Picks a pattern by how close the time is to now, in the default time zone. The same calendar
     * day gives "HH:mm", another day of the same year gives "MM-dd HH:mm", and another year gives
     * "yyyy-MM-dd HH:mm". The different-month and different-day branches use the same pattern.
     */
    public static CharSequence formatRelativeTime(long time) {
        Time timeInfo = new Time();
        timeInfo.set(time);
        int year = timeInfo.year;
        int month = timeInfo.month;
        int monthDay = timeInfo.monthDay;

        timeInfo.set(System.currentTimeMillis());
        if (year == timeInfo.year) {
            if (month == timeInfo.month) {
                if (monthDay == timeInfo.monthDay) {
                    return android.text.format.DateFormat.format("HH:mm",
                            new Date(time));
                } else {
                    return android.text.format.DateFormat.format("MM-dd HH:mm",
                            new Date(time));
                }
            } else {
                return android.text.format.DateFormat.format("MM-dd HH:mm",
                        new Date(time));
            }
        }
        return android.text.format.DateFormat.format(
                "yyyy-MM-dd HH:mm", new Date(time));
    }

    /**
     * Any failure returns the input text unchanged, including a null text or pattern or text that
     * does not match the pattern.
     */
    public static CharSequence formatDateText(String dateText, String format) {
        try {
            long time = new SimpleDateFormat(format).parse(dateText).getTime();
            return formatDateOnly(time);
        } catch (Exception ex) {
            return dateText;
        }
    }

    public static String getPhoneNumber(Context context) {
        String phoneNumber = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Removes the first three characters whenever the number contains "+86", wherever that
            // text appears. Any exception, such as a missing permission, is logged and yields
            // null.
            phoneNumber = tm.getLine1Number();
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("+86"))
                phoneNumber = phoneNumber.substring(3);
        } catch (Exception ignore) {
            LogUtil.log("获取手机号失败");
        }
        return phoneNumber;
    }

    /**
     * Reads the file-path column from the first row the query returns. A null cursor or an empty
     * result gives null, a result without that column throws, and the cursor is closed on every
     * path.
     */
    private static String queryDataColumn(Context context, Uri uri,
                                          String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            final int column_index = cursor
                    .getColumnIndexOrThrow(column);
            return cursor.getString(column_index);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null for a null context, an empty key, missing package info or an absent metadata
     * bundle. When the key holds an integer, getString yields null and the integer is returned as
     * text. A key missing from the bundle therefore gives "0", since getInt defaults to 0.
     */
    public static String getMetaDataValue(Context context, String key) {
        String configValue = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager manager = context.getPackageManager();
                if (manager != null) {
                    ApplicationInfo ai = manager.getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        configValue = ai.metaData.getString(key);
                        if (TextUtils.isEmpty(configValue)) {
                            configValue = String.valueOf(ai.metaData.getInt(key)); // 如果是数字类型
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return configValue;
    }

    /**
     * Deletes every character outside ASCII letters, digits, underscore and the listed
     * punctuation, then trims; for example, "a b-c" becomes "abc". Non-ASCII text is removed
     * entirely.
     */
    public static String stripInvalidChars(String st) {
        String regEx = "[^a-zA-Z0-9_~?!@#$%\\^&*`.,\\&]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(st);
        return m.replaceAll("").trim();
    }

    /**
     * optString yields an empty string for a missing key. So a missing key, an empty value or text
     * not in "yyyy-MM-dd HH:mm:ss" form all give null.
     */
    public static Date optDate(JSONObject jsonObject, String key) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataText = jsonObject.optString(key);
        if (!TextUtils.isEmpty(dataText)) {
            try {
                date = format.parse(dataText);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * The results are only logged; neither failure nor success reaches the caller.
     */
    public static void runServerUpdateTask() {
        ApiRequests.finishMission(5, new ApiCallback<JSONObject>() {
            @Override
            public void afterError(AppException e) {
                LogUtil.log("通知服务器更新任务失败");
            }

            @Override
            public void handleError(Throwable cause) {
                LogUtil.log("通知服务器更新任务失败");
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.log("分享成功-->" + data.toString());
            }
        });
    }

    public static void showToastResId(int resId) {
        ToastHelper.getInstance().show(resId);
    }

    /**
     * mode selects the entry in each of the three parallel arrays. It is 0 when followed is not 1,
     * 1 when followed is 1 and from is not 1, and 2 when both are 1. Hiding uses INVISIBLE, so the
     * button keeps its layout space, and it also drops the click listener; showing does not
     * restore one.
     */
    public static void setFollowButtonState(Button btn, int followed, int from, boolean hide) {
        if (hide) {
            btn.setVisibility(View.INVISIBLE);
            btn.setOnClickListener(null);
        } else {
            btn.setVisibility(View.VISIBLE);
            int[] icon = new int[]{R.drawable.selector_honor_follow, R.drawable.shape_honor_followed, R.drawable.shape_honor_followed};
            int[] color = new int[]{0xFFFF4A4B, 0xFF999999, 0xFF999999};
            String[] texts = new String[]{"关注", "已关注", "互相关注"};
            int mode = 0;
            if (followed == 1) {
                mode = from == 1 ? 2 : 1;
            }

            btn.setText(texts[mode]);
            btn.setBackgroundResource(icon[mode]);
            btn.setTextColor(color[mode]);

        }
    }

    public static void showToast(CharSequence text) {
        ToastHelper.getInstance().show(text);
    }

    /**
     * Follows the same day-relative rules as formatRelativeTime but leaves out the time for older
     * dates. The same day gives "HH:mm", another day this year gives "MM-dd", and another year
     * gives "yyyy-MM-dd".
     */
    private static CharSequence formatDateOnly(long time) {
        Time timeInfo = new Time();
        timeInfo.set(time);
        int year = timeInfo.year;
        int month = timeInfo.month;
        int monthDay = timeInfo.monthDay;

        timeInfo.set(System.currentTimeMillis());
        if (year == timeInfo.year) {
            if (month == timeInfo.month) {
                if (monthDay == timeInfo.monthDay) {
                    return android.text.format.DateFormat.format("HH:mm",
                            new Date(time));
                } else {
                    return android.text.format.DateFormat.format("MM-dd",
                            new Date(time));
                }
            } else {
                return android.text.format.DateFormat.format("MM-dd",
                        new Date(time));
            }
        }
        return android.text.format.DateFormat.format(
                "yyyy-MM-dd", new Date(time));
    }

    /**
     * Works like formatDateText, but hands the parsed time to formatRelativeTime, so older dates
     * keep their time of day.
     */
    public static CharSequence formatTimeText(String dateText, String format) {
        try {
            long time = new SimpleDateFormat(format).parse(dateText).getTime();
            return formatRelativeTime(time);
        } catch (Exception ex) {
            return dateText;
        }
    }

    /**
     * Trims both ends and collapses every run of two or more newline characters into one, so
     * "a\n\n\nb" becomes "a\nb"; null stays null.
     */
    public static String trimBlankLines(String content) {
        return content != null ? content.trim().replaceAll("\n{2,}", "\n")
                : null;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * Scans all installed packages for an exact package-name match; a null list gives false.
     */
    public static boolean isWeChatInstalled(Context cNt) {
        List<PackageInfo> installedApps = cNt
                .getPackageManager().getInstalledPackages(0);
        if (installedApps != null) {
            int len = installedApps.size();
            for (int i = 0; i < len; i++) {
                PackageInfo packageInfo = installedApps.get(i);
                if (packageInfo.packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs the same scan as isWeChatInstalled, with a different package name.
     */
    public static boolean isQqInstalled(Context cNt) {
        List<PackageInfo> installedApps = cNt
                .getPackageManager().getInstalledPackages(0);
        if (installedApps != null) {
            int len = installedApps.size();
            for (int i = 0; i < len; i++) {
                PackageInfo packageInfo = installedApps.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when there is no active network or its type is neither mobile nor Wi-Fi, and 1
     * for Wi-Fi. For mobile it returns 3 when the extra info equals "cmnet" ignoring case, and 2
     * otherwise, including when the extra info is null.
     */
    public static int getNetworkType(Context context) {

        int type = -1;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String apn = networkInfo.getExtraInfo();
                type = ((apn != null) && apn.toLowerCase().equals("cmnet")) ? 3
                        : 2;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1; // wifi网络
            }
        }
        return type;
    }
}

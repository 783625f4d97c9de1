/*
 * True when UriHelper.getNetworkType reports type 1 for this context.
 */
package com.taltevo.android.core;

import android.content.Context;

public class NetworkUtils {
    public static boolean isWifi(Context context) {
        return UriHelper.getNetworkType(context) == 1;
    }
}

package com.taltevo.android.core;

import android.text.TextUtils;

/**
 * Page and event tracking; each page view and event (category, action, label) is written to the log.
 */
public class UsageTracker {

    public static void trackEvent(String... names) {
        Logger.info("event: %s", TextUtils.join(" / ", names));
    }

    public static void sendEvent(String category, String action) {
        trackEvent(category, action);
    }

    public static void trackPage(String page) {
        Logger.info("page: %s", page);
    }

    public static void sendScreenView(String page) {
        trackPage(page);
    }

    public static void setPageName(String page) {
        trackPage(page);
    }
}

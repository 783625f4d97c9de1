package com.taltevo.android.core;

import android.net.Uri;

/**
 * Query helpers for list Uris: pn is the page number (1-based), ps the page size.
 */
public class UrlBuilder {

    /** Returns the Uri with key set to value, replacing any earlier value of key. */
    public static Uri appendQuery(Uri uri, String key, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String v : uri.getQueryParameters(name)) builder.appendQueryParameter(name, v);
            }
        }
        return builder.appendQueryParameter(key, value).build();
    }

    public static Uri appendParam(Uri uri, String key, String value) {
        return appendQuery(uri, key, value);
    }

    public static Uri withPageNumber(Uri uri, int pn) {
        return appendQuery(uri, "pn", String.valueOf(pn));
    }

    public static Uri withPage(Uri uri, int pn) {
        return withPageNumber(uri, pn);
    }

    public static Uri appendPage(Uri uri, int pn) {
        return withPageNumber(uri, pn);
    }

    /** The page number, 1 when the Uri has none. */
    public static int pageNumber(Uri uri) {
        return intParam(uri, "pn", 1);
    }

    /** The page size, 0 when the Uri has none. */
    public static int pageSize(Uri uri) {
        return intParam(uri, "ps", 0);
    }

    private static int intParam(Uri uri, String key, int def) {
        try {
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (RuntimeException e) {
            return def;
        }
    }
}

/*
 * Holds a content URI for a provider authority; BaseColumns adds the standard _ID and _COUNT
 * column names.
 */
package com.taltevo.android.core;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PayProviderContract {

    public static final class UriColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.iapppapy.provider/");
    }

}

/*
 * Returns a new SimpleDateFormat for the pattern on every call, using the default locale.
 */
package com.taltevo.android.core;

import java.text.SimpleDateFormat;

public final class DateFormatFactory {
	public static SimpleDateFormat createDateFormat(String format) {
		return new SimpleDateFormat(format);
	}
}

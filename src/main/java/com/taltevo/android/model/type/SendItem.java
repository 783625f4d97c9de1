/*
 * BLUE and RED, with a name lookup that never throws.
 */
package com.taltevo.android.model.type;

import android.text.TextUtils;

public enum SendItem {
	BLUE, RED;
	/**
	 * Null, empty or unmatched names, such as "red", give null.
	 */
	public static SendItem get(String s) {
		SendItem type = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				type = valueOf(s);
			} catch (Exception e) {
			}
		}
		return type;
	}
}

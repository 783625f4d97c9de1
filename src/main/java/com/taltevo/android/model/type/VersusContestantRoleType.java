/*
 * BLUE and RED contestant sides, with a lookup by name.
 */
package com.taltevo.android.model.type;

import android.text.TextUtils;

public enum VersusContestantRoleType {
	BLUE, RED;
	/**
	 * Null, empty or unknown names return null instead of throwing, because the valueOf exception
	 * is swallowed.
	 */
	public static VersusContestantRoleType get(String s) {
		VersusContestantRoleType type = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				type = valueOf(s);
			} catch (Exception e) {
			}
		}
		return type;
	}
}

/*
 * One global, mutable debug switch that starts off.
 */
package com.taltevo.android.core;

public final class DebugFlags {

	// 调试开关
	public static boolean enabled = false;
}

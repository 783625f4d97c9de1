/*
 * Stateless type with one shared instance, which ToggleableLogger uses as its default.
 */
package com.taltevo.android.core;

public final class SharedDefaults {
   public static final SharedDefaults DEFAULT = new SharedDefaults();
}

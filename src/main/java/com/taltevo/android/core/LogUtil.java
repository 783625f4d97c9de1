package com.taltevo.android.core;

/**
 * The same log as {@link Logger}, under the name that the payment and channel code uses.
 */
public class LogUtil extends Logger {
}

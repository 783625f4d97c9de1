package com.taltevo.android.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes the stream and swallows any IOException from close; a null argument throws
 * NullPointerException.
 */
final class IoUtils {
    static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

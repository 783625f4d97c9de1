package com.taltevo.android.core;

import android.util.Base64;

/** Base64 text of bytes (standard alphabet, no line breaks). */
final class Base64Encoder2 {
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

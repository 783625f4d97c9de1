package com.taltevo.android.core;

import android.os.Environment;

/**
 * Work directories on external storage under "taltevo/" and the permission patterns cached as
 * preference keys.
 */
public class StorageConfig {
    private static final String ROOT = Environment.getExternalStorageDirectory() + "/taltevo/";
    /** Video frames saved as covers; cleared at start-up when no upload is waiting. */
    public static final String tempDir = ROOT + "temp";
    /** Per-second frames of the effect screen's strip. */
    public static final String frameDir = ROOT + "frame";
    /** Camera shots and crops for covers. */
    public static final String imageDir = ROOT + "image";
    /** Server paths a member can be denied; each is stored with its expiry time. */
    public static final String[] PERMISSION_PATTERNS = {"/comment/post"};
}

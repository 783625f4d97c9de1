package com.taltevo.android.core;

import android.os.Environment;

import java.io.File;

/** Files of the PayEco photo step: the camera picture and its compressed copy. */
final class PhotoPaths {
    static final String capturePath = new File(Environment.getExternalStorageDirectory(), "payeco_capture.jpg").getPath();
    static final String compressedPath = new File(Environment.getExternalStorageDirectory(), "payeco_compressed.jpg").getPath();
}

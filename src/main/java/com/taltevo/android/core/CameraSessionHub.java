package com.taltevo.android.core;

/**
 * The place any screen releases the shared camera through. The camera view here (stubs/java,
 * org.wysaid) opens no device camera, so there is nothing to release.
 */
public class CameraSessionHub {
    private static final CameraSessionHub instance = new CameraSessionHub();

    public static CameraSessionHub getInstance() {
        return instance;
    }

    public void releaseCamera() {
    }
}

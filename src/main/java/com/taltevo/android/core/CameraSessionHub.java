package com.taltevo.android.core;

import android.hardware.Camera;

/**
 * Keeps the camera opened by the camera preview so any screen can release it; null when closed.
 */
public class CameraSessionHub {
    private static final CameraSessionHub instance = new CameraSessionHub();
    public Camera camera;

    public static CameraSessionHub getInstance() {
        return instance;
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

package com.taltevo.android.core;

import android.os.Build;

/**
 * Hardware names of the device (android.os.Build).
 */
public class DeviceInfo3 {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBoard() {
        return Build.BOARD;
    }
}

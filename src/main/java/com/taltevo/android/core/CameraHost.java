package com.taltevo.android.core;

import android.app.Activity;

/** Camera preview of the PayEco photo screen; owner holds the screen that takes the picture. */
final class CameraHost {
    Owner owner;

    static final class Owner {
        Activity activity;
    }
}

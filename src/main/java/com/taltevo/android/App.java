package com.taltevo.android;

import android.app.Application;

/**
 * The application object: one instance per process, reachable from everywhere through getInstance().
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

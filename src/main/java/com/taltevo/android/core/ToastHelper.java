package com.taltevo.android.core;

import android.widget.Toast;

import com.taltevo.android.App;

/**
 * Short toasts on the app context; a new toast replaces the one still showing.
 */
public class ToastHelper {
    private static ToastHelper instance;
    private Toast toast;

    public static synchronized ToastHelper getInstance() {
        if (instance == null) instance = new ToastHelper();
        return instance;
    }

    public void show(int resId) {
        show(App.getInstance().getText(resId));
    }

    public void show(CharSequence text) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}

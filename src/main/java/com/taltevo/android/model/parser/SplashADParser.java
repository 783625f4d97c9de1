/*
 * Caches splash screen data from JSON into ConfigPreferences, but only after the splash image
 * itself has been fetched through ImageHelper. The link and the image URL are written together in
 * the success callback, so the stored pair comes from the same response; a failed load writes
 * nothing and leaves any earlier values in place.
 */
package com.taltevo.android.model.parser;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taltevo.android.App;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.ImageHelper;

import org.json.JSONObject;

public class SplashADParser {
    public static final String SPLASH_IMG_KEY = "splash_img";
    public static final String SPLASH_LINK_KEY = "splash_link";

    public void parse(final JSONObject jsonObj) {
        final String imageUrl = jsonObj.optString("splashImage");
        ImageHelper.loadBitmap(imageUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                // Remember the splash only once its image has been loaded
                ConfigPreferences.putString(App.getInstance(), SPLASH_LINK_KEY, jsonObj.optString("splashLink"));
                ConfigPreferences.putString(App.getInstance(), SPLASH_IMG_KEY, imageUrl);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }
        });
    }
}

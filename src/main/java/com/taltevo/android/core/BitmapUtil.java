package com.taltevo.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    /**
     * Decodes an image file, halving its size until both sides are at most 1024 px; null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Blurs by scaling down by the radius in pixels and back up with filtering; returns a new
     * bitmap, or null for a null input.
     */
    public static Bitmap blur(Bitmap bitmap, float radius) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, (int) radius);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / r), Math.max(1, h / r), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}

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
     * Box blur with the given radius in pixels, as a horizontal and a vertical pass; returns a
     * new bitmap, or null for a null input.
     */
    public static Bitmap blur(Bitmap bitmap, float radius) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, (int) radius);
        int[] pixels = new int[w * h], turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h, r);
        blurRows(turned, pixels, h, w, r);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Blurs each row of in (w x h) and writes it as a column of out (h x w). */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++)
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xFF);
        sum[2] += sign * ((c >> 8) & 0xFF);
        sum[3] += sign * (c & 0xFF);
    }
}

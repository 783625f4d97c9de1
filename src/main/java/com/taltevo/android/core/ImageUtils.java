/*
 * Prepares a photo for the PayEco step. decodeBitmap loads it downsampled toward a target size,
 * getRotationDegree reads the EXIF turn, and toBase64 encodes a bitmap as JPEG text through
 * Base64Encoder.
 */
package com.taltevo.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Bitmap helpers of the PayEco photo step. */
final class ImageUtils {
    /** Decodes the picture scaled down by a whole factor to about width x height. */
    static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Takes the smaller of the two whole ratios, at least 1. For example, 4000x3000 aimed at
        // 1000x1000 gives min(4, 3) = 3, about 1333x1000. Width and height must be positive, or
        // the division throws.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Clockwise rotation the picture's EXIF orientation asks for. */
    static int getRotationDegree(String path) throws IOException {
        // A missing tag counts as normal; flipped and transposed orientations fall to the default
        // and give 0.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the cost of size; the whole JPEG byte array goes to
        // Base64Encoder.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64Encoder.encode(out.toByteArray());
    }
}

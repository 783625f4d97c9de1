/*
 * Holds one RGB_565 bitmap allocated once at construction, plus a tag and a reference count.
 * ActivityLauncher uses the count to decide whether the slot can be reused.
 */
package com.taltevo.android.core;

import android.graphics.Bitmap;

public class BitmapSlot {
    private Bitmap bitmap;
    private int width;
    private int height;
    private int refCount;
    private boolean hasBeenUsed;
    private String tag;

    private BitmapSlot(int width, int height) {
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
    }

    public static BitmapSlot create(int width, int height) {
        return new BitmapSlot(width, height);
    }

    public int getRefCount() {
        return refCount;
    }

    /**
     * Locked on the slot so concurrent increments and decrements are not lost; getRefCount reads
     * the count without the lock. hasBeenUsed is set on the first add and never cleared.
     */
    public void updateRefCount(boolean add) {
        synchronized (this) {
            if (add) {
                refCount++;
                hasBeenUsed = true;
            } else {
                refCount--;
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

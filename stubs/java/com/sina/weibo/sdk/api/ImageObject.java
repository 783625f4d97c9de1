// Stand-in for the Weibo SDK's ImageObject: the picture part of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void b(Bitmap bitmap) {
        setImageObject(bitmap);
    }
}

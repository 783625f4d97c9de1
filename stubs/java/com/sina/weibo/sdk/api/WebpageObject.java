// Stand-in for the Weibo SDK's WebpageObject: the link part of a Weibo share (both field names the app writes).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify, title, description, actionUrl;
    public String c, d, e, a;
    public Bitmap thumb;

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }

    public void a(Bitmap thumb) {
        setThumbImage(thumb);
    }
}

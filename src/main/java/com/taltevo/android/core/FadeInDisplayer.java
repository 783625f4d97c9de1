/*
 * Image loader displayer that sets the bitmap and fades its view in when the image came from a
 * source enabled in the constructor.
 */
package com.taltevo.android.core;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInDisplayer implements BitmapDisplayer {

    private final int fadeDuration;
    private final boolean fadeOnNetwork;
    private final boolean fadeOnDisc;
    private final boolean fadeOnMemory;

    public FadeInDisplayer(int durationMillis) {
        // The single-argument form fades network, disc cache and memory cache loads alike.
        this(durationMillis, true, true, true);
    }

    public FadeInDisplayer(int durationMillis, boolean fadeInNetwork, boolean fadeInDisc, boolean fadeInMemory) {
        this.fadeDuration = durationMillis;
        this.fadeOnNetwork = fadeInNetwork;
        this.fadeOnDisc = fadeInDisc;
        this.fadeOnMemory = fadeInMemory;
    }

    @Override
    public void display(Bitmap arg0, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(arg0);
        if ((fadeOnNetwork && loadedFrom == LoadedFrom.NETWORK) || (fadeOnDisc && loadedFrom == LoadedFrom.DISC_CACHE)
                || (fadeOnMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            fadeIn(imageAware.getWrappedView(), fadeDuration);
        }
    }

    public static void fadeIn(View arg0, int durationMillis) {
        if (arg0 != null) {
            // Fades from 30% to full opacity, speeding up toward the end. A null view is skipped.
            AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
            animation.setDuration(durationMillis);
            animation.setInterpolator(new AccelerateInterpolator());
            arg0.startAnimation(animation);
        }
    }
}

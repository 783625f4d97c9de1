package com.taltevo.android.core;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that the video player views share; null until a player has set it.
 */
public class MediaManager {
    private static final MediaManager instance = new MediaManager();
    public MediaPlayer mediaPlayer;

    public static MediaManager getInstance() {
        return instance;
    }
}

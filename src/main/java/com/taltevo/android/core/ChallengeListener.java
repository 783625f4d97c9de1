package com.taltevo.android.core;

/**
 * Callback carrying the video to challenge, with its tag id and tag name.
 */
public interface ChallengeListener {
    public void onResult(int videoId, int tagId, String tagName);
}

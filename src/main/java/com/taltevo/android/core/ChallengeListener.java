package com.taltevo.android.core;

/**
 * Callback carrying the request and result codes with a string result.
 */
public interface ChallengeListener {
    public void onResult(int requestCode, int resultCode, String result);
}

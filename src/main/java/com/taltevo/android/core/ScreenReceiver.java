/*
 * Turns the screen-off broadcast into Statistics.savePauseTime and the screen-on broadcast into
 * Statistics.saveResumeTime; other actions do nothing.
 */
package com.taltevo.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Notes screen off/on times for the SDK statistics. */
final class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a null action is simply ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Statistics.savePauseTime();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Statistics.saveResumeTime();
        }
    }
}

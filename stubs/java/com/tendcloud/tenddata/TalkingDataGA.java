// Stand-in for the TalkingData analytics SDK's TalkingDataGA: page tracking, no-op.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TalkingDataGA {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

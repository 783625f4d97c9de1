// Stand-in for the TalkingData analytics SDK's TalkingDataGA: page tracking, no-op.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TalkingDataGA {
    public static void init(Context context, String appId, String channel) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

package com.taltevo.android.core;

import java.util.Map;

/** Event reports of the payment screens, written to the SDK statistics log (Statistics). */
final class Analytics {
    static void onEvent(String eventId, Map data) {
        Statistics.write(eventId, "", data);
    }

    static void track(String eventId, Map data) {
        Statistics.write(eventId, "", data);
    }

    static void trackEvent(String eventId, Map data) {
        Statistics.write(eventId, "", data);
    }
}

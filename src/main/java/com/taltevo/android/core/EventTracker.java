package com.taltevo.android.core;

import java.util.Map;

/** Event reports of the one-key and account pay steps, written to the SDK statistics log. */
final class EventTracker {
    static void track(String eventId, Map data) {
        Statistics.write(eventId, "", data);
    }
}

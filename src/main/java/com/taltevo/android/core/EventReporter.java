package com.taltevo.android.core;

import java.util.Map;

/** Billing event reports of the top-up screen, written to the SDK statistics log. */
final class EventReporter {
    static void doBillingEvent(String eventId, Map data) {
        Statistics.write(eventId, "", data);
    }
}

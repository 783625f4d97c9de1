package com.taltevo.android.core;

/** Settings of a BaseTracer. */
final class TracerFlags {
    static final TracerFlags DEFAULT = new TracerFlags();
}

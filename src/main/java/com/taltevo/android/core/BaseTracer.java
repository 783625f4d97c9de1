/*
 * Base for tracers that gate a subclass's write behind an enabled switch and a bit mask. dispatch
 * is final, so subclasses only decide where an event goes.
 */
package com.taltevo.android.core;

public abstract class BaseTracer {
    private volatile int flags = 63;
    private volatile boolean enabled = true;
    private TracerFlags config = TracerFlags.DEFAULT;

    public BaseTracer() { this(TracerFlags.DEFAULT); }
    public BaseTracer(TracerFlags traceConfig) {
        this.flags = 63;
        this.enabled = true;
        this.config = traceConfig;
    }

    protected abstract void write(Thread thread, long ts, String key, String value);

    public final TracerFlags getConfig() {
        return config;
    }

    public final void dispatch(Thread t, long ts, String key, String value) {
        if (!this.enabled)
            return;

        // only writes when flag bit 0x10 is set
        boolean logToSomething = 0x10 == (flags & 0x10);
        if (logToSomething)
            write(t, ts, key, value);
    }
}

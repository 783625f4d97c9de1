package com.taltevo.android.core;

/**
 * Runnable that forwards to SdkBootstrap's deferred task.
 */
final class StartupTask implements Runnable {
    StartupTask() {
    }

    @Override
    public void run() {
        // Holds no state; each run makes the same forwarding call.
        SdkBootstrap.runDeferredTask();
    }
}

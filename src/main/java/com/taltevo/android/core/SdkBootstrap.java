package com.taltevo.android.core;

/**
 * Start-up of the payment SDK's services. Nothing in this app starts the iAppPay SDK, so there is
 * no start-up work to run or to redo on a network change.
 */
class SdkBootstrap {
    static void start() {
    }

    /** Start-up step that StartupTask runs. */
    static void runDeferredTask() {
    }
}

package com.taltevo.android.core;

/** The payment SDK's run state; the SDK is never started in this app, so it is not ready and has no user. */
final class SdkEnvironment {
    static final SdkEnvironment instance = new SdkEnvironment();
    final AddressSource addressSource = new AddressSource();
    boolean isReady() { return false; }
    boolean isLocalOnly() { return false; }
    String getAppId() { return null; }
    UserSession getUserSession() { return null; }

    /** Network address the SDK was given; none here. */
    static final class AddressSource {
        String getAddress() { return null; }
    }
}

package com.taltevo.android.core;

/** Network settings of the SDK statistics; the SDK gives none here, so only the live connection state is known. */
final class NetworkConfig {
    static final NetworkConfig instance = new NetworkConfig();
    final SdkEnvironment.AddressSource network = new SdkEnvironment.AddressSource();
    boolean isConnected() { return NetworkState.isConnected(); }
    boolean hasNetworkAddress() { return network.getAddress() != null; }
    boolean allowsProxy() { return false; }
    String getUserId() { return DeviceInfo.getCurrentUserId(); }
}

package com.taltevo.android.core;

/** Registration of the payment SDK's services in the shared registry (DeviceInfo). */
interface PayCallbackInterface {
    DeviceInfo registry = DeviceInfo.getInstance();

    default void register(Object item) {
        registry.addRegistryItem(item);
    }
}

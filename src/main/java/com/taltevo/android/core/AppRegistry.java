/*
 * Declares only a nesting of empty classes, each of which inherits everything from
 * RegisteredSingleton, SdkBootstrap and WifiAddressUtil respectively.
 */
package com.taltevo.android.core;

public final class AppRegistry extends RegisteredSingleton
{
    public static final class PayContainerItem extends SdkBootstrap
    {
        public static final class PayContainerItemEntry extends WifiAddressUtil
        {
        }
    }
}

/*
 * Supplies Android's system-wide default proxy host and port through the a() and b() overrides.
 */
package com.taltevo.android.core;

import android.net.Proxy;

public final class SystemProxyConfig extends com.iapppay.d.c.a.a_2 {
    @Override
    public final String a() {
        return Proxy.getDefaultHost();
    }

    @Override
    public final int b() {
        return Proxy.getDefaultPort();
    }
}

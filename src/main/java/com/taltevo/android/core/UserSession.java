/*
 * Holds a fixed connected flag and network type name taken from a NetworkInfo; a null info becomes
 * a disconnected session typed u.NONE. equals and hashCode compare both fields, so two snapshots
 * of the same state are equal.
 */
package com.taltevo.android.core;

import android.net.NetworkInfo;

import com.iapppay.utils.u;

/** Network connection state seen by NetworkState (connected, type name such as WIFI or MOBILE). */
final class UserSession {
    private final boolean connected;
    private final String type;

    private UserSession(boolean connected, String type) {
        this.connected = connected;
        this.type = type;
    }

    static UserSession fromNetworkInfo(NetworkInfo info) {
        return info == null ? new UserSession(false, u.NONE) : new UserSession(info.isConnected(), info.getTypeName());
    }

    boolean isConnected() {
        return connected;
    }

    String getNetworkType() {
        return type;
    }

    /** The signed-in SDK account; there is none here. */
    Account getAccount() {
        // Always null, so callers must handle there being no account.
        return null;
    }

    static final class Account {
        String getUserId() {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserSession && ((UserSession) o).connected == connected
                && type.equals(((UserSession) o).type);
    }

    @Override
    public int hashCode() {
        // Adding 1 when connected keeps the hash in step with equals.
        return type.hashCode() + (connected ? 1 : 0);
    }
}

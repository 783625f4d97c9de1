package com.taltevo.android.core;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/** Keeps the signal level (0-4, -1 unknown) of a NetworkChangeReceiver up to date. */
final class SignalStrengthListener extends PhoneStateListener {
    private final NetworkChangeReceiver owner;

    SignalStrengthListener(NetworkChangeReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
        owner.signalLevel = NetworkChangeReceiver.computeSignalLevel(strength);
    }
}

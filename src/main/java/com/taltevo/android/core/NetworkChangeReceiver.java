/*
 * Base broadcast receiver that calls the subclass's onConnectionChanged for connectivity-change
 * broadcasts. On the first broadcast it receives, it also registers a telephony listener for
 * signal-strength updates. computeSignalLevel turns a SignalStrength into a bar count. The
 * volatile signalLevel field is shared state that starts as unknown.
 */
package com.taltevo.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

abstract class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Volatile so a value stored on one thread is seen on others. It starts at -1, the same value
     * computeSignalLevel returns for a null strength.
     */
    volatile int signalLevel = -1;
    /**
     * Fixed at construction. When false, onReceive never registers for signal updates.
     */
    private final boolean signalSupported;
    /**
     * Created on the first broadcast. It is reset to null if no telephony service is available, so
     * a later broadcast tries again.
     */
    private PhoneStateListener phoneListener;

    // Maps a signal strength to 0..4 bars; -1 when no strength is known
    static int computeSignalLevel(SignalStrength strength) {
        // Starts at 4, so a GSM ASU of 12 or more (other than 99), or an EVDO SNR of 7 or more,
        // keeps the top level.
        int level = 4;
        if (strength == null) {
            level = -1;
        } else if (strength.isGsm()) {
            int asu = strength.getGsmSignalStrength();
            // An ASU of 2 or less, or 99, gives 0. 3–4 give 1, 5–7 give 2, 8–11 give 3, and 12 or
            // more keep 4. For example, asu 9 gives 3.
            if (asu > 2 && asu != 99) {
                if (asu < 12) {
                    if (asu >= 8) {
                        level = 3;
                    } else if (asu >= 5) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                }
            } else {
                level = 0;
            }
        } else {
            int cdmaDbm = strength.getCdmaDbm();
            int cdmaEcio = strength.getCdmaEcio();
            int cdmaLevel;
            if (cdmaDbm >= -75) {
                cdmaLevel = 4;
            } else if (cdmaDbm >= -85) {
                cdmaLevel = 3;
            } else if (cdmaDbm >= -95) {
                cdmaLevel = 2;
            } else if (cdmaDbm >= -100) {
                cdmaLevel = 1;
            } else {
                cdmaLevel = 0;
            }
            int ecioLevel;
            if (cdmaEcio >= -90) {
                ecioLevel = 4;
            } else if (cdmaEcio >= -110) {
                ecioLevel = 3;
            } else if (cdmaEcio >= -130) {
                ecioLevel = 2;
            } else if (cdmaEcio >= -150) {
                ecioLevel = 1;
            } else {
                ecioLevel = 0;
            }
            // This keeps the smaller of the dBm and Ec/Io levels. For example, dBm -80 (3) and
            // Ec/Io -120 (2) give cdmaLevel 2.
            if (cdmaLevel >= ecioLevel) {
                cdmaLevel = ecioLevel;
            }
            int evdoDbm = strength.getEvdoDbm();
            int evdoSnr = strength.getEvdoSnr();
            int evdoDbmLevel;
            if (evdoDbm >= -65) {
                evdoDbmLevel = 4;
            } else if (evdoDbm >= -75) {
                evdoDbmLevel = 3;
            } else if (evdoDbm >= -90) {
                evdoDbmLevel = 2;
            } else if (evdoDbm >= -105) {
                evdoDbmLevel = 1;
            } else {
                evdoDbmLevel = 0;
            }
            // An SNR of 7 or more leaves level at 4, so only the EVDO dBm check below can lower
            // it.
            if (evdoSnr < 7) {
                if (evdoSnr >= 5) {
                    level = 3;
                } else if (evdoSnr >= 3) {
                    level = 2;
                } else if (evdoSnr > 0) {
                    level = 1;
                } else {
                    level = 0;
                }
            }
            if (evdoDbmLevel < level) {
                level = evdoDbmLevel;
            }
            // Picks the smaller of the EVDO and CDMA levels, except that a zero on either side
            // gives the other side's value. For example, EVDO 2 and CDMA 3 give 2, while EVDO 0
            // and CDMA 3 give 3.
            level = level != 0 && (cdmaLevel == 0 || level <= cdmaLevel) ? level : cdmaLevel;
        }
        return level;
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void reset() {

    }

    public NetworkChangeReceiver() {
        // ECLAIR_MR1 is API level 7. Below it, signal listening is skipped.
        signalSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Double-checked under the receiver's own lock, so concurrent broadcasts register at most
        // one listener.
        if (signalSupported && phoneListener == null) {
            synchronized (this) {
                if (phoneListener == null && signalSupported) {
                    phoneListener = new SignalStrengthListener(this);
                    TelephonyManager manager =
                            (TelephonyManager) ServiceLocator.getSystemService(Context.TELEPHONY_SERVICE);
                    if (manager != null) {
                        manager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } else {
                        phoneListener = null;
                    }
                }
            }
        }
        // Other actions only trigger the registration step above.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onConnectionChanged();
        }
    }

    /**
     * Subclasses supply the reaction to connectivity changes.
     */
    public abstract void onConnectionChanged();
}

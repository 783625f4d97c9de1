/*
 * Converts each signal-strength callback to a level from 0 to 4, or -1 when no signal data
 * arrives, and stores it in the owning receiver's signalLevel.
 */
package com.taltevo.android.core;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalListener extends PhoneStateListener {

	final ConnectivityReceiver owner;

	SignalListener(ConnectivityReceiver connectivityreceiver) {
		owner = connectivityreceiver;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signal) {
		// 信号强度换算为0-4级，无信号信息时为-1
		int code = signal == null ? -1 : (signal.isGsm() ? (signal
				.getGsmSignalStrength() > 2 && signal.getGsmSignalStrength() != 99 ? (signal
				.getGsmSignalStrength() >= 12 ? 4 : (signal
				.getGsmSignalStrength() >= 8 ? 3 : (signal
				.getGsmSignalStrength() >= 5 ? 2 : 1))) : 0)
				: (signal.getCdmaDbm() >= -75 ? 4
						: (signal.getCdmaDbm() >= -85 ? 3
								: (signal.getCdmaDbm() >= -95 ? 2 : (signal
										.getCdmaDbm() >= -100 ? 1 : 0)))));
		if (signal != null && !signal.isGsm()) {
			int ecioLevel = signal.getCdmaEcio() >= -90 ? 4
					: (signal.getCdmaEcio() >= -110 ? 3
							: (signal.getCdmaEcio() >= -130 ? 2 : (signal
									.getCdmaEcio() >= -150 ? 1 : 0)));
			// The CDMA level is the lower of the dBm level and the Ec/Io level.
			code = code < ecioLevel ? code : ecioLevel;
			int evdoLevel = signal.getEvdoDbm() >= -65 ? 4
					: (signal.getEvdoDbm() >= -75 ? 3
							: (signal.getEvdoDbm() >= -90 ? 2 : (signal
									.getEvdoDbm() >= -105 ? 1 : 0)));
			int evdoSnrLevel = signal.getEvdoSnr() >= 7 ? 4
					: (signal.getEvdoSnr() >= 5 ? 3 : (signal.getEvdoSnr() >= 3 ? 2
							: (signal.getEvdoSnr() > 0 ? 1 : 0)));
			evdoLevel = evdoLevel < evdoSnrLevel ? evdoLevel : evdoSnrLevel;
			// The EVDO level, the lower of its dBm and SNR levels, wins when it is nonzero and the
			// CDMA level is 0 or not lower: CDMA 3 with EVDO 2 gives 2, and CDMA 0 with EVDO 2
			// gives 2.
			code = evdoLevel != 0 && (code == 0 || evdoLevel <= code) ? evdoLevel : code;
		}

		owner.signalLevel = code;
		super.onSignalStrengthsChanged(signal);
	}
}

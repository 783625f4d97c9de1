/*
 * X509 trust manager that passes every check to the platform's default X509 trust manager, found
 * once at construction. Null or empty chains are rejected up front. If no platform manager was
 * found, every check throws and getAcceptedIssuers returns an empty array.
 */
package com.taltevo.android.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	// Platform trust manager that performs the actual certificate checks.
	private final X509TrustManager systemManager;

	public TrustAllManager() {
		super();
		systemManager = findSystemManager();
	}

	private static X509TrustManager findSystemManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system default trust anchors; the first
			// X509 manager it offers is used.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// A null result is handled by the check methods, which then throw CertificateException.
		return null;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		if (systemManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		if (systemManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return systemManager != null ? systemManager.getAcceptedIssuers()
				: new X509Certificate[0];
	}
}

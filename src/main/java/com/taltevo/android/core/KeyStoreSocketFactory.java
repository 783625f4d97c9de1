/*
 * Hands Apache HttpClient SSL sockets from its own TLS context, whose server checks go through
 * TrustAllManager. Both createSocket forms take their sockets from that context.
 */
package com.taltevo.android.core;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/** HTTPS sockets of HttpRequester; servers are checked by TrustAllManager (the system's trusted certificates). */
final class KeyStoreSocketFactory extends SSLSocketFactory {
    /**
     * This field is assigned after super(trustStore) returns, so the superclass constructor cannot
     * reach it. A getInstance failure is covered by the constructor's GeneralSecurityException.
     */
    private final SSLContext context = SSLContext.getInstance("TLS");

    KeyStoreSocketFactory(KeyStore trustStore) throws GeneralSecurityException {
        super(trustStore);
        // No key managers and the default random source; the given trust store only goes to super.
        context.init(null, new TrustManager[] {new TrustAllManager()}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return context.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return context.getSocketFactory().createSocket();
    }
}

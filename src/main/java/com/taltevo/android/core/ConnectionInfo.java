package com.taltevo.android.core;

/**
 * The message-channel connection that was opened: its URL and the server's HTTP answer line.
 */
public class ConnectionInfo {
    private final String url;
    private final String response;

    public ConnectionInfo(String url, String response) {
        this.url = url;
        this.response = response;
    }

    @Override
    public String toString() {
        return url + " " + response;
    }
}

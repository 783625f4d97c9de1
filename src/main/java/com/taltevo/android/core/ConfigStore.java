package com.taltevo.android.core;

import org.json.JSONObject;

/** PayEco plugin session: the init settings and a fresh DES key for each request. */
final class ConfigStore {
    static JSONObject getInitConfig() {
        return PluginConfig.config;
    }

    static String getDesKey() {
        return AesUtils.generateRandomKey();
    }

    /** The server's session id is read by nothing here. */
    static void setSessionId(String id) {
    }
}

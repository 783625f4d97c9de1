package com.taltevo.android.core;

import org.json.JSONObject;

/** PayEco plugin session: the init settings, the DES key of this run and the server session id. */
final class ConfigStore {
    private static String sessionId;

    static JSONObject getInitConfig() {
        return PluginConfig.config;
    }

    static String getDesKey() {
        return AesUtils.generateRandomKey();
    }

    static void setSessionId(String id) {
        sessionId = id;
    }
}

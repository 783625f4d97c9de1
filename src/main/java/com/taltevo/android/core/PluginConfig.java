/*
 * Holds the PayEco plugin's settings and keys in one static JSONObject, which the update methods
 * replace whole and the getters read by name.
 */
package com.taltevo.android.core;

import android.content.Context;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONObject;

/** PayEco plugin settings: the init package its server sends (settings and keys); no server address is known. */
final class PluginConfig {
    static JSONObject config = new JSONObject();

    /**
     * Each update swaps in the whole object, so a later updateConfig or updateKeys drops every
     * name stored by the earlier one.
     */
    static void updateConfig(JSONObject json) {
        config = json;
    }

    static void updateKeys(JSONObject json, PayecoPluginLoadingActivity activity) {
        config = json;
    }

    /**
     * Settings and keys are read from the same object; an absent name gives null, and a present
     * non-string value gives its string form.
     */
    static String getSetting(String name) {
        return config.optString(name, null);
    }

    static String getKeyConfig(String name) {
        return config.optString(name, null);
    }

    /**
     * No server address exists, so both URL getters give null, switchDomain reports false and the
     * domain index stays 0.
     */
    static String getServerUrl() {
        return null;
    }

    static String getBaseUrl() {
        return null;
    }

    static int getDomainIndex() {
        return 0;
    }

    static boolean switchDomain() {
        return false;
    }

    static String getPrefsName() {
        return "payeco";
    }

    static void storeContext(Context context) {
    }
}

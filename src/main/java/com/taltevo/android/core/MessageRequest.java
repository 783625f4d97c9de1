/*
 * Represents one message as a uri, string headers and an optional map body. It is built either
 * from received JSON text or from local values, and can be written back out as JSON. The parsing
 * constructor keeps the original JSONObject for handlers to read; the local constructor keeps
 * none, so getJson returns null for such requests.
 */
package com.taltevo.android.core;

import android.content.ContentValues;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示一次消息请求.
 */
public class MessageRequest {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 消息目的资源描述
     */
    private final Uri uri;

    /**
     * 消息头字段
     */
    private final ContentValues headers;

    /**
     * 本机数据消息体
     */
    private final Map<String, Object> body;

    /**
     * 原始消息json
     */
    private JSONObject json;

    public MessageRequest(Uri uri, ContentValues headers, String tag, int direct, Map<String, Object> body) {
        this.uri = uri;
        this.headers = headers;
        this.body = body;
    }

    public MessageRequest(String content) throws JSONException, ParseException {
        this.json = new JSONObject(content);
        // getString throws JSONException when uri is absent, so every parsed request has a uri.
        uri = Uri.parse(json.getString("uri"));

        headers = new ContentValues();
        JSONObject heads = json.optJSONObject("headers");
        if (heads != null) {
            // Copies each header field into ContentValues as the string getString returns for it.
            Iterator<String> keys = heads.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, heads.getString(key));
            }
        }

        // A parsed request has no body map; its body stays inside json and is read through
        // getJson.
        body = null;
    }

    /**
     * 返回消息头
     */
    public ContentValues getHeaders() {
        return headers;
    }

    /**
     * 返回消息目的资源描述
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * 返回原始消息json
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * 返回该消息的json.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uri", uri.toString());

        // Headers are written only when there are some, so an empty set leaves out the headers
        // key.
        if (headers != null && headers.size() > 0) {
            JSONObject heads = new JSONObject();
            for (Map.Entry<String, Object> entry : headers.valueSet()) {
                heads.put(entry.getKey(), entry.getValue());
            }
            json.put("headers", heads);
        }

        // Parsed requests have a null body map, so their output carries only uri and headers, not
        // the body from the original JSON.
        if (body != null) {
            JSONObject body = new JSONObject();
            Set<String> keySet = this.body.keySet();

            for (String key : keySet) {
                body.put(key, this.body.get(key));
            }

            json.put("body", body);
        }

        return json.toString();
    }

    @Override
    public String toString() {
        // Parsed requests print their original JSON; local ones print as "local: " followed by the
        // uri.
        return json != null ? json.toString() : String.format("local: %s", uri);
    }

}

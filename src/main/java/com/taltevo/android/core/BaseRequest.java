package com.taltevo.android.core;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP call with okhttp: GET getUrl() with getHeaders(), or a form POST when form fields are
 * set; the body is read by the parser on okhttp's thread and the result delivered on the main one.
 */
public class BaseRequest<D> extends RequestTask<D, ResponseBody> {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    private Object[] form;

    public BaseRequest(Uri uri, DataCallback<D, ResponseBody> dataCallback, ErrorCallback<D> errorCallback) {
        super(uri, dataCallback, errorCallback);
    }

    public String getUrl() {
        return getUri().toString();
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * Makes this a POST of the given name, value, name, value... pairs (null values are left out);
     * a File value makes it a multipart upload of that file.
     */
    public void setForm(Object... namesAndValues) {
        form = namesAndValues;
    }

    @Override
    public void start() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(getUrl());
        for (Map.Entry<String, String> e : getHeaders().entrySet()) {
            // okhttp decompresses only when it asks for gzip itself
            if (e.getValue() != null && !"Accept-Encoding".equals(e.getKey())) builder.header(e.getKey(), e.getValue());
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), Uri.encode(e.getValue()));
        }
        if (!shouldCache) builder.header("Cache-Control", "no-cache");
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean hasFile = false;
            for (int i = 0; i + 1 < form.length; i += 2) {
                String name = form[i].toString();
                Object value = form[i + 1];
                if (value instanceof File) {
                    hasFile = true;
                    File file = (File) value;
                    multipart.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    body.add(name, value.toString());
                    multipart.addFormDataPart(name, value.toString());
                }
            }
            builder.post(hasFile ? multipart.build() : body.build());
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    deliver(dataCallback.parseResponse(body), null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }
        });
    }
}

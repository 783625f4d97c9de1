/*
 * Request type for the app's API that resolves relative URIs against ApiRequests.apiHostUri and
 * attaches the app's client headers.
 */
package com.taltevo.android.core;

import android.net.Uri;
import android.text.TextUtils;

import com.taltevo.android.App;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ApiRequest<D> extends BaseRequest<D> {

    private static final String TAG = ApiRequest.class.getSimpleName();

    public ApiRequest(Uri uri, DataCallback<D, ResponseBody> dataCallback, ErrorCallback<D> errorCallback) {
        super(uri, dataCallback, errorCallback);
    }

    @Override
    public String getUrl() {
        // A URI with no scheme, such as user/info, is appended as a path under apiHostUri. A URI
        // with a scheme is used as it is.
        Uri uri = getUri();
        return TextUtils.isEmpty(uri.getScheme()) ? Uri.withAppendedPath(ApiRequests.apiHostUri, uri.toString()).toString() : uri.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Each call builds a fresh map, so token and user-agent values are read from App at
        // request time. The same token is sent under both token and Auth-Access-Token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Accept-Encoding", "gzip,deflate");
        map.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        map.put("User-Agent", App.getInstance().getUserAgent());
        map.put("token", App.getInstance().getToken());
        map.put("Connection", "keep-alive");
        map.put("Client-Info", App.getInstance().getClientInfo());
        map.put("Auth-Access-Token", App.getInstance().getToken());
        return map;
    }

    @Override
    public String toString() {
        return String.format("%s(%s)", getClass(), getUrl());
    }
}

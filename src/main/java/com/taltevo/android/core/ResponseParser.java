package com.taltevo.android.core;

import com.tallano.dabase.exception.AppException;
import com.tallano.dabase.exception.ParserException;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Reads the answer envelope {"code":0,"msg":"...","data":...}: a non-zero code becomes an
 * AppException(code, msg), otherwise "data" is parsed. This base parses one object (parseObject).
 */
public class ResponseParser<T> implements DataCallback<T, ResponseBody> {

    @SuppressWarnings("unchecked")
    @Override
    public T parseResponse(ResponseBody body) throws Exception {
        JSONObject json = new JSONObject(body.string());
        int code = json.optInt("code");
        if (code != 0) throw new AppException(code, json.optString("msg"));
        return (T) parseData(json, json.opt("data"));
    }

    /** json is the whole envelope, data its "data" value (or null). */
    protected Object parseData(JSONObject json, Object data) throws Exception {
        return parseObject(data instanceof JSONObject ? (JSONObject) data : null, null);
    }

    public T parseObject(JSONObject json, Map<String, Object> params) throws ParserException {
        return null;
    }
}

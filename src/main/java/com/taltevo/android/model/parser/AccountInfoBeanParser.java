/*
 * Turns a JSON object into an AccountInfoBean that holds the payout account and the real name.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.AccountInfoBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONObject;

public class AccountInfoBeanParser extends ResponseParser<AccountInfoBean> {
    @Override
    public AccountInfoBean parseObject(JSONObject json, Map<String, Object> params) throws ParserException {
        // A null json returns null. Otherwise optString gives an empty string for any missing key,
        // so both fields are non-null even when the server leaves them out.
        AccountInfoBean bean = null;
        if (json != null) {
            bean = new AccountInfoBean();
            bean.setAlipayAccount(json.optString("alipayAccount"));
            bean.setRealName(json.optString("realName"));
        }
        return bean;
    }
}

/*
 * Per-element parser for a list of members: each JSON object handed over by JsonObjectParser goes
 * through MemberParser.parseInfo, so list entries and single members are built the same way.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.core.JsonObjectParser;

import java.util.Map;

import org.json.JSONObject;

public class MemberListParser extends JsonObjectParser<MemberBean> {
    public MemberListParser() {
    }

    @Override
    public MemberBean parseObjectFromJsonObject(JSONObject jsonObj, Map<String, Object> responseHeaders, int index) throws ParserException {
        MemberBean memberBean = MemberParser.parseInfo(jsonObj);
        return memberBean;
    }
}

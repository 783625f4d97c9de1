/*
 * Builds a MemberBean from a member JSON object, including its list of permission denials. The
 * static parseInfo does all the work and is shared with MemberListParser; the parseObject override
 * just calls it, so a member is parsed identically whether it arrives alone or inside a list.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.PermissionDeny;
import com.taltevo.android.core.ResponseParser;
import com.taltevo.android.core.UriHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberParser extends ResponseParser<MemberBean> {

    static MemberBean parseInfo(JSONObject jobj) {
        Integer id = jobj.optInt("id");
        String name = jobj.optString("name", "");
        String signature = jobj.optString("signature", "");
        // Balance and gender default to -1 instead of 0, so a missing key can be told apart from a
        // real zero.
        Integer balance = jobj.optInt("balance", -1);
        String avatar = jobj.optString("avatar", "");
        int gender = jobj.optInt("gender", -1);
        String token = jobj.optString("token", "");
        String createDate = jobj.optString("createdDate", "");
        int memberRoles = jobj.optInt("memberRoles");
        Date tokenExpireAt = UriHelper.optDate(jobj, "tokenExpireAt");

        MemberBean mb = new MemberBean();
        mb.setAvatar(avatar);
        mb.setMid(id);
        mb.setName(name);
        mb.setSignature(signature);
        mb.setBalance(balance);
        mb.setToken(token);
        mb.setCreateDate(createDate);
        mb.setGender(gender);
        // Expiry is stored as epoch milliseconds, or as -1 when UriHelper.optDate yields no date.
        mb.setTokenExpireAt(tokenExpireAt == null ? -1L : tokenExpireAt.getTime());

        mb.setRoles(memberRoles);
        // The deny list stays null when the key is absent, but becomes an empty list when the
        // array is present and empty, so the two cases remain distinguishable on the bean.
        List<PermissionDeny> permissionDenies = null;
        JSONArray permisstionDenyArray = jobj.optJSONArray("permissionDeny");
        if (permisstionDenyArray != null) {
            permissionDenies = new ArrayList<PermissionDeny>();
            for (int i = 0; i < permisstionDenyArray.length(); i++) {
                PermissionDeny permissionDeny = parsePermissionDeny(permisstionDenyArray.optJSONObject(i));
                permissionDenies.add(permissionDeny);
            }
        }
        mb.setPermissionDenyList(permissionDenies);

        return mb;
    }

    /**
     * Reads one denial; every field is optional, so a missing id gives 0 and a missing expireAt or
     * pattern gives an empty string.
     */
    private static PermissionDeny parsePermissionDeny(JSONObject pd) {
        PermissionDeny permissionDeny = new PermissionDeny();
        String expireAt = pd.optString("expireAt");
        int id = pd.optInt("id");
        String pattern = pd.optString("pattern");
        permissionDeny.setExpireAt(expireAt);
        permissionDeny.setId(id);
        permissionDeny.setPattern(pattern);
        return permissionDeny;
    }

    @Override
    public MemberBean parseObject(JSONObject jsonObj, Map<String, Object> responseHeaders) {
        MemberBean mb = parseInfo(jsonObj);
        return mb;
    }

}

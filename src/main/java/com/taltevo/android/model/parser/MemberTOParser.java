/*
 * Builds a MemberTO from a member JSON object through parseInfo, filling missing fields with
 * defaults instead of throwing.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.MemberTO;
import com.zypk.BaseJsonParser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberTOParser extends BaseJsonParser<MemberTO> {

    @Override
    public String getDataType() {
        return MemberTO.class.getSimpleName();
    }

    @Override
    public MemberTO parseObject( JSONObject obj )
            throws JSONException {
        return parseInfo( obj );
    }

    static MemberTO parseInfo( JSONObject obj )
            throws JSONException {
        Integer id = obj.optInt( "id" );
        String name = obj.optString( "name", "" );
        // balance and gender default to -1 rather than 0, so a missing value stays distinct from a
        // real zero. id still defaults to 0 and the strings default to empty.
        Integer balance = obj.optInt( "balance", -1 );
        String avatar = obj.optString( "avatar", "" );
        int gender = obj.optInt( "gender", -1 );
        String token = obj.optString( "token", "" );
        // getDateYMDHMS is inherited from the base parser. A null result is stored below as -1;
        // otherwise the date becomes epoch milliseconds via getTime.
        Date tokenExpireAt = getDateYMDHMS( obj, "tokenExpireAt" );
        MemberTO mto = new MemberTO();
        mto.setAvatar( avatar );
        mto.setMid( id );
        mto.setName( name );
        mto.setBalance( balance );
        mto.setToken( token );
        mto.setGender( gender );
        mto.setTokenExpireAt( tokenExpireAt == null ? -1l : tokenExpireAt
                .getTime() );
        return mto;
    }
}

/*
 * Maps a charge-order JSON object onto a ChargeOrderTO, with parseObject forwarding to the static
 * parse so other code in the package can reuse it. Every field is read with optInt or optString,
 * so a missing key becomes 0 or an empty string and never throws.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.ChargeOrderTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeOrderTOParser extends BaseJsonParser<ChargeOrderTO> {

    @Override
    public String getDataType() {
        return ChargeOrderTO.class.getSimpleName();
    }

    @Override
    public ChargeOrderTO parseObject( JSONObject obj )
            throws JSONException {
        return parse( obj );
    }

    /**
     * The caller must pass a non-null object, because obj is dereferenced without a check.
     */
    static ChargeOrderTO parse( JSONObject obj )
            throws JSONException {
        ChargeOrderTO to = new ChargeOrderTO();
        to.setAmountRMB( obj.optInt( "amountRMB" ) );
        to.setChargeChannelId( obj.optInt( "chargeChannelId" ) );
        to.setChargeOrderId( obj.optString( "chargeOrderId" ) );
        to.setCreatedBy( obj.optInt( "createdBy" ) );
        to.setDiscount( obj.optInt( "discount" ) );
        to.setGoldBeans( obj.optInt( "goldBeans" ) );
        to.setPrepayId( obj.optString( "prepayId" ) );
        return to;
    }
}

/*
 * Builds a FinanceTO from a member finance JSON object and returns null when given null. The
 * amount fields are read as doubles and cast to int, so 12.9 becomes 12 and an absent key (NaN)
 * becomes 0. lastChange is read with getString, so a missing lastChange throws JSONException
 * instead of defaulting.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.FinanceTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceTOParser extends BaseJsonParser<FinanceTO> {

    @Override
    public String getDataType() {
        return "MemberFinanceTO";
    }

    @Override
    public FinanceTO parseObject( JSONObject obj )
            throws JSONException {
        FinanceTO to = null;
        if ( obj != null ) {
            to = new FinanceTO();
            to.setBalance( (int) obj.optDouble( "balance" ) );
            to.setConsume( (int) obj.optDouble( "consume" ) );
            to.setProfitBalance( (int) obj.optDouble( "profitBalance" ) );
            to.setProfitConsume( (int) obj.optDouble( "profitConsume" ) );
            to.setLastChange( obj.getString( "lastChange" ) );
            to.setMid( obj.optInt( "mid" ) );
            to.setRedBeans( obj.optInt( "redBeans" ) );
        }
        return to;
    }
}

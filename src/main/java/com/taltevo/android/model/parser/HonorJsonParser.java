/*
 * Reads a JSON entry tagged with the data type TopCountdownTO into a HonorItemTO that holds a
 * member id and a bean value. parse is public and static, so single objects can be converted
 * without an instance.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.HonorItemTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorJsonParser extends BaseJsonParser<HonorItemTO> {

    @Override
    public String getDataType() {
        return "TopCountdownTO";
    }

    @Override
    public HonorItemTO parseObject( JSONObject obj )
            throws JSONException {
        return parse( obj );
    }

    public static HonorItemTO parse( JSONObject obj )
            throws JSONException {
        HonorItemTO to = new HonorItemTO();
        // The JSON key beansVal maps to beans, and a missing key gives 0.
        to.setBeans( obj.optInt( "beansVal" ) );
        to.setMid( obj.optInt( "mid" ) );
        return to;
    }

}

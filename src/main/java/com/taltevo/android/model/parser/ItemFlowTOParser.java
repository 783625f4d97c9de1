/*
 * Converts one item-flow JSON record into an ItemFlowTO via the public static parse, which
 * parseObject forwards to. Every key is optional: numbers default to 0 and strings to empty.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.ItemFlowTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemFlowTOParser extends BaseJsonParser<ItemFlowTO> {

    @Override
    public String getDataType() {
        return "ItemFlowTO";
    }

    @Override
    public ItemFlowTO parseObject( JSONObject obj )
            throws JSONException {
        return parse( obj );
    }

    public static ItemFlowTO parse( JSONObject obj )
            throws JSONException {
        ItemFlowTO to = new ItemFlowTO();
        to.setBeansVal( obj.optInt( "beansVal" ) );
        to.setCamp( obj.optString( "camp" ) );
        to.setItemIcon( obj.optString( "itemIcon" ) );
        to.setItemId( obj.optInt( "itemId" ) );
        to.setItemName( obj.optString( "itemName" ) );
        // The JSON key is mid, not memberId.
        to.setMemberId( obj.optInt( "mid" ) );
        to.setQty( obj.optInt( "qty" ) );
        return to;
    }
}

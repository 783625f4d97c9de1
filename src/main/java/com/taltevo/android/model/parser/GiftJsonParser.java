/*
 * Turns a gift JSON object into an ItemTO through the static parseInfo, which parseObject simply
 * forwards to.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.ItemTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftJsonParser extends BaseJsonParser<ItemTO> {

    @Override
    public String getDataType() {
        return ItemTO.class.getSimpleName();
    }

    @Override
    public ItemTO parseObject( JSONObject obj )
            throws JSONException {
        return parseInfo( obj );
    }

    static ItemTO parseInfo( JSONObject obj )
            throws JSONException {
    	// icon, id, name and price use the throwing getters, so a gift missing any of them aborts
    	// with JSONException. Only animationVersion is optional; it defaults to 0 and is stored as
    	// vc.
    	String icon = obj.getString("icon");
    	Integer id = obj.getInt("id");
    	String name = obj.getString("name");
    	Integer price = obj.getInt("price");
    	long animationVersion = obj.optLong("animationVersion");
    	ItemTO to = new ItemTO();
    	to.setIcon(icon);
    	to.setId(id);
    	to.setName(name);
    	to.setPrice(price);
    	to.setVc(animationVersion);
    	return to;
    }
}

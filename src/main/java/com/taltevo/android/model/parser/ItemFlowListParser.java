/*
 * Maps each item flow list element to an ItemFlowBean that holds the item's id, name and icon, its
 * quantity, the bean value, the camp and a member id.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.ItemFlowBean;
import com.taltevo.android.core.ListResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemFlowListParser extends ListResponseParser<ItemFlowBean> {
    public static ItemFlowBean parse(JSONObject json) throws JSONException {
        // Every key is optional: missing numbers become 0 and missing strings become empty
        // strings.
        ItemFlowBean bean = new ItemFlowBean();
        bean.setBeansVal(json.optInt("beansVal"));
        bean.setCamp(json.optString("camp"));
        bean.setItemIcon(json.optString("itemIcon"));
        bean.setItemId(json.optInt("itemId"));
        bean.setItemName(json.optString("itemName"));
        // The JSON key mid is stored as memberId.
        bean.setMemberId(json.optInt("mid"));
        bean.setQty(json.optInt("qty"));
        // animationVersion is stored through setVc, the same mapping GiftParser uses for gifts.
        bean.setVc(json.optLong("animationVersion"));
        return bean;
    }

    @Override
    public ItemFlowBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> parameters, int index) throws ParserException {
        ItemFlowBean bean = null;
        // A JSON error is printed and gives a null item.
        try {
            bean = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}

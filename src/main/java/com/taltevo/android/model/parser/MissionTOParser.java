/*
 * Maps a mission JSON object, tagged MissionTO, onto the app's TaskTO model field by field. Every
 * value is optional and defaults to 0 or an empty string.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.TaskTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionTOParser extends BaseJsonParser<TaskTO> {

    @Override
    public String getDataType() {
        return "MissionTO";
    }

    @Override
    public TaskTO parseObject( JSONObject obj )
            throws JSONException {
        TaskTO mto = new TaskTO();
        mto.setId(obj.optInt("id"));
        mto.setRepeatablePeriodDay(obj.optInt("repeatablePeriodDay"));
        mto.setAppAction(obj.optString("appAction"));
        // The three dates are kept as raw strings with no parsing or validation here, so any
        // format the server sends passes through unchanged.
        mto.setCreatedDate(obj.optString("createdDate"));
        mto.setStartDate(obj.optString("startDate"));
        mto.setEndDate(obj.optString("endDate"));
        mto.setName(obj.optString("name"));
        mto.setDescription(obj.optString("description"));
        mto.setIcon(obj.optString("icon"));
        // Rewards come in two kinds, gold beans and red beans, and each is 0 when absent.
        mto.setRewardGoldBeans(obj.optInt("rewardGoldBeans"));
        mto.setRewardRedBeans(obj.optInt("rewardRedBeans"));
        mto.setStatusType(obj.optString("statusType"));
        mto.setType(obj.optString("type"));
        return mto;
    }
}

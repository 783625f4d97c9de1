/*
 * Per-element list parser that maps a task's JSON into a TaskBean: id, repeat period in days, app
 * action, created, start and end dates, name, description, icon, gold and red bean rewards, status
 * type and type. The override calls parseObject for each element and, on a JSONException, prints
 * it and returns null for that element.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.TaskBean;
import com.taltevo.android.core.JsonObjectParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListParser extends JsonObjectParser<TaskBean> {
	
	public TaskBean parseObject(JSONObject jsonObj) throws JSONException {
		TaskBean taskBean = new TaskBean();
		// Every read is an opt call, so missing keys give 0 for numbers and an empty string for
		// text; dates and type fields stay as raw strings, with no parsing or validation here.
		int id = jsonObj.optInt("id");
		int repeatablePeriodDay = jsonObj.optInt("repeatablePeriodDay");
		String appAction = jsonObj.optString("appAction");
		String createdDate = jsonObj.optString("createdDate");
		String startDate = jsonObj.optString("startDate");
		String endDate = jsonObj.optString("endDate");
		String name = jsonObj.optString("name");
		String description = jsonObj.optString("description");
		String icon = jsonObj.optString("icon");
		int rewardGoldBeans = jsonObj.optInt("rewardGoldBeans");
		int rewardRedBeans = jsonObj.optInt("rewardRedBeans");
		String statusType = jsonObj.optString("statusType");
		String type = jsonObj.optString("type");
		taskBean.setId(id);
		taskBean.setRepeatablePeriodDay(repeatablePeriodDay);
		taskBean.setAppAction(appAction);
		taskBean.setCreatedDate(createdDate);
		taskBean.setStartDate(startDate);
		taskBean.setEndDate(endDate);
		taskBean.setName(name);
		taskBean.setDescription(description);
		taskBean.setIcon(icon);
		taskBean.setRewardGoldBeans(rewardGoldBeans);
		taskBean.setRewardRedBeans(rewardRedBeans);
		taskBean.setStatusType(statusType);
		taskBean.setType(type);
		return taskBean;
	}

	@Override
	public TaskBean parseObjectFromJsonObject(JSONObject jsonObj,Map<String, Object> responseHeaders, int index)throws ParserException {
		TaskBean taskBean = null;
		try {
			taskBean = parseObject(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskBean;
	}
}

/*
 * Builds a VersusBean from a versus JSON object: its scalar fields, an optional praiseInfo block
 * and a list of contestants, each parsed together with its video through
 * VideoJsonParser.parseVideo. The static parseObject throws on missing required keys or bad
 * values, and the ResponseParser override catches any exception and returns null instead.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.ContestantBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.VersusPraiseInfoBean;
import com.taltevo.android.model.VideoBean;
import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.model.type.VersusType;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.ResponseParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VersusJsonParser extends ResponseParser<VersusBean> {

	/**
	 * Reads one contestant entry; the same object also carries the video fields, so parseVideo
	 * throws JSONException when id, mid or frontCover is missing.
	 */
	private static ContestantBean parseContestant(JSONObject j) throws org.json.JSONException {
		int versusContestantId = j.optInt("versusContestantId");
		String contestantRole = j.optString("contestantRole");

		String description = j.optString("description");

		int redBeans = j.optInt("redBeans");

		int goldBeans = j.optInt("goldBeans");

		int praiseCnt = j.optInt("praiseCnt");

		VideoBean video = VideoJsonParser.parseVideo(j);
		ContestantBean contestantBean = new ContestantBean();
		contestantBean.setVideo(video);
		contestantBean.setId(versusContestantId);
		// get yields null for an empty or unknown role name.
		contestantBean.setRoleType(VersusContestantRoleType.get(contestantRole));
		contestantBean.setDescription(description);
		contestantBean.setRedBeans(redBeans);
		contestantBean.setGoldBeans(goldBeans);
		contestantBean.setVideo(video);
		contestantBean.setPraiseCnt(praiseCnt);
		return contestantBean;
	}

	/**
	 * id, versusType and contestantVideos are required: getInt, getString and getJSONArray throw
	 * JSONException when they are absent, while the other fields fall back to "" or 0.
	 */
	public static VersusBean parseObject(JSONObject jsonVersus) throws org.json.JSONException {

		int id = jsonVersus.getInt("id");

		String winnerType = jsonVersus.optString("winnerVersusContestantType");

		String tagId = jsonVersus.optString("tagId");

		String tagName = jsonVersus.optString("tagName");

		String outline = jsonVersus.optString("outline");

		String versusType = jsonVersus.getString("versusType");

		Date deadline = UriHelper.optDate(jsonVersus, "deadLine");

		// optString gives "" when the field is absent, and new BigDecimal("") throws
		// NumberFormatException. So a missing or null royaltyRate defaults to zero.
		BigDecimal royaltyRate = jsonVersus.isNull("royaltyRate") ? BigDecimal.ZERO : new BigDecimal(jsonVersus.optString("royaltyRate"));

		int winBonus = jsonVersus.optInt("winBonus");

		// Stays null when the response has no praiseInfo object.
		VersusPraiseInfoBean versusPraiseInfoBean = null;

		JSONObject jsonPraiseInfo = jsonVersus.optJSONObject("praiseInfo");
		if (jsonPraiseInfo != null) {
			versusPraiseInfoBean = new VersusPraiseInfoBean();
			int versusContestantId = jsonPraiseInfo.optInt("versusContestantId");
			versusPraiseInfoBean.setVersusContestantId(versusContestantId);
			int praiseColdDownSec = jsonPraiseInfo.optInt("praiseColdDownSec");
			versusPraiseInfoBean.setPraiseColdDownSec(praiseColdDownSec);
			int praiseTimesLeft = jsonPraiseInfo.optInt("praiseTimesLeft");
			versusPraiseInfoBean.setPraiseTimesLeft(praiseTimesLeft);
		}

		org.json.JSONArray jsonContestantVideos = jsonVersus.getJSONArray("contestantVideos");
		List<ContestantBean> contestantBeenList = new ArrayList<ContestantBean>();
		// Each array element must be a JSON object; contestants keep the array's order, and an
		// empty array gives an empty list.
		for (int i = 0; i < jsonContestantVideos.length(); i++) {
			JSONObject jsonContestant = jsonContestantVideos.getJSONObject(i);
			ContestantBean contestantBean = parseContestant(jsonContestant);
			contestantBeenList.add(contestantBean);

		}
		VersusBean bean = new VersusBean();
		bean.setId(id);
		bean.setTagId(tagId);
		bean.setTagName(tagName);
		bean.setOutline(outline);
		// valueOf is case-sensitive and throws IllegalArgumentException for a name that is not a
		// VersusType constant, which is not a JSONException.
		VersusType v = VersusType.valueOf(versusType);
		bean.setVersusType(v);
		bean.setDeadline(deadline);
		bean.setRoyaltyRate(royaltyRate);
		bean.setWinBounds(winBonus);
		bean.setPraiseInfo(versusPraiseInfoBean);
		bean.setContestantBeenList(contestantBeenList);
		// optString never returns null, so an absent winner field reaches get as "" and sets the
		// winner type to null.
		if(winnerType!=null){
		bean.setWinnerType(VersusContestantRoleType.get(winnerType));
		}
		// Set to 0 when winnerVersusContestantId is absent.
		bean.setWinnerId(jsonVersus.optInt("winnerVersusContestantId"));
		JSONObject jsonTagActivity=jsonVersus.optJSONObject("tagActivity");
		if(jsonTagActivity!=null){
			bean.setActivity(jsonTagActivity.optString("duration"));
		}
		return bean;

	}

	@Override
	public VersusBean parseObject(JSONObject jsonObject, Map<String, Object> map) throws ParserException {
		// Catching Exception rather than JSONException also turns the IllegalArgumentException
		// from valueOf and a NumberFormatException from a malformed royaltyRate into a null
		// result.
		VersusBean result;
		try {
			result = parseObject(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}

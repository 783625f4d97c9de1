/*
 * Parses one member video entry from JSON into a MemberVideosBean, including its list of versus
 * contests. Along the way it picks a single stream URL, sorts the two contestants of each contest
 * into red and blue sides, works out whether this video's member won, and fills in duration and
 * description from contestant data when the top level lacks them. The JsonObjectParser override
 * calls parseObject for each element and turns a JSONException into a printed trace and a null
 * result.
 */
package com.taltevo.android.model.parser;

import android.text.TextUtils;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.MemberVideosBean;
import com.taltevo.android.model.MemberVideosBean.VersusBean;
import com.taltevo.android.core.JsonObjectParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberVideosListParser extends JsonObjectParser<MemberVideosBean> {
	
	public MemberVideosBean parseObject(JSONObject jsonObj) throws JSONException {
		MemberVideosBean memberVideosBean = new MemberVideosBean();
		memberVideosBean.setCreatedDate(jsonObj.optString("createdDate"));
		memberVideosBean.setFileBytes(jsonObj.optInt("fileBytes"));
		memberVideosBean.setFps(jsonObj.optInt("fps"));
		memberVideosBean.setFrontCover(jsonObj.optString("frontCover"));
		memberVideosBean.setId(jsonObj.optInt("id"));
		// Stream URL fallback: the first non-empty of m3u8SRC1M, m3u8SRC2M, m3u8SRC5M and
		// m3u8SRC128K wins, so if 1M is empty and 2M is set, 2M is used even when 5M also exists;
		// all four empty leaves an empty string.
		String m3u8src1m = jsonObj.optString("m3u8SRC1M");
		if(TextUtils.isEmpty(m3u8src1m)){
			m3u8src1m = jsonObj.optString("m3u8SRC2M");
		}
		if(TextUtils.isEmpty(m3u8src1m)){
			m3u8src1m = jsonObj.optString("m3u8SRC5M");
		}
		if(TextUtils.isEmpty(m3u8src1m)){
			m3u8src1m = jsonObj.optString("m3u8SRC128K");
		}
		memberVideosBean.setM3u8SRC(m3u8src1m);
		// Kept in a local because the contest loop compares it with each side's member id.
		int mid = jsonObj.optInt("mid");
		memberVideosBean.setMid(mid);
		memberVideosBean.setPlayTimes(jsonObj.optInt("playTimes"));
		memberVideosBean.setTagId(jsonObj.optInt("tagId"));
		memberVideosBean.setVersusIds(jsonObj.optString("versusIds"));
		memberVideosBean.setWidthPX(jsonObj.optInt("widthPX"));
		memberVideosBean.setDurationSec(jsonObj.optInt("durationSec"));
		memberVideosBean.setDescription(jsonObj.optString("description"));
		memberVideosBean.setTagName(jsonObj.optString("tagName"));
		JSONArray versusArray = jsonObj.optJSONArray("versus");
		if(versusArray != null){		
			ArrayList<VersusBean> versusList = new ArrayList<VersusBean>();
			for(int k=0; k<versusArray.length(); k++){
				// getJSONObject at 266 throws when a value is missing. That aborts
				// the whole video, and the list parser turns it into null.
				JSONObject jobj = versusArray.getJSONObject(k);
				VersusBean versusBean = new VersusBean();
				versusBean.setTagId(jobj.optInt("tagId"));
				versusBean.setCreatedDate(jobj.optString("createdDate"));
				versusBean.setCreatedBy(jobj.optInt("createdBy"));
				versusBean.setDeadLine(jobj.optString("deadLine"));
				versusBean.setEditBy(jobj.optInt("editBy"));
				versusBean.setId(jobj.optInt("id"));
				versusBean.setNotes(jobj.optString("notes"));
				versusBean.setPublishDate(jobj.optString("publishDate"));
				versusBean.setRoyaltyRate(jobj.optDouble("royaltyRate"));
				versusBean.setTagName(jobj.optString("tagName"));
				versusBean.setVersusType(jobj.optString("versusType"));
				JSONArray contestantVideos = jobj.optJSONArray("contestantVideos");
				// Red and blue sides, pkStatus and the duration fallback are only handled with
				// exactly two contestants; any other count skips those setters for this contest.
				if(contestantVideos != null && contestantVideos.length() == 2){
					JSONObject contestantVideo1 = contestantVideos.getJSONObject(0);
				    JSONObject contestantVideo2 = contestantVideos.getJSONObject(1);
				    int redmid = 0;
				    int bluemid = 0;
				    int redDurationSec = 0;
				    int blueDurationSec = 0;
				    String redDescription = "";
				    String blueDescription = "";
					// Only the first entry's role is checked: if it is not exactly RED, including
					// a missing role, the first entry is taken as blue and the second as red.
					if("RED".equals(contestantVideo1.optString("contestantRole"))){
						redmid = contestantVideo1.optInt("mid");
						redDurationSec = contestantVideo1.optInt("durationSec");
						redDescription = contestantVideo1.optString("description");
						bluemid = contestantVideo2.optInt("mid");
						blueDurationSec = contestantVideo2.optInt("durationSec");
						blueDescription = contestantVideo2.optString("description");
					}else{
						bluemid = contestantVideo1.optInt("mid");
						blueDurationSec = contestantVideo1.optInt("durationSec");
						blueDescription = contestantVideo1.optString("description");
						redmid = contestantVideo2.optInt("mid");
						redDurationSec = contestantVideo2.optInt("durationSec");
						redDescription = contestantVideo2.optString("description");
					}
					versusBean.setRedMid(redmid);
					versusBean.setBlueMid(bluemid);
					int pkStatus = 0; //0:输赢待出 1：视频挑战胜利 2：视频挑战失败
					String winnerVersusContestantType = jobj.optString("winnerVersusContestantType");
					// Worked example: this video's mid is 7, redmid is 7 and the winner is RED,
					// giving 1; with winner BLUE and bluemid 9 the result is 2. An empty or
					// unrecognised winner value keeps 0.
					if(winnerVersusContestantType != null && winnerVersusContestantType.length() != 0){
						if("RED".equals(winnerVersusContestantType)){
							if(mid == redmid){
								pkStatus = 1;
							}else{
								pkStatus = 2;
							}
						}else if("BLUE".equals(winnerVersusContestantType)){
							if(mid == bluemid){
								pkStatus = 1;
							}else{
								pkStatus = 2;
							}
						}
					}
					// Fallback runs only while the top-level duration is 0: the side whose mid
					// matches this video's member is used, and any other mid falls to blue. Once a
					// contest supplies a non-zero duration, later contests no longer overwrite
					// duration or description; a contest whose duration is also 0 lets the next
					// one try again.
					if(memberVideosBean.getDurationSec() == 0){
						if(mid == redmid){
							memberVideosBean.setDurationSec(redDurationSec);
							memberVideosBean.setDescription(redDescription);
						}else{
							memberVideosBean.setDurationSec(blueDurationSec);
							memberVideosBean.setDescription(blueDescription);
						}
					}
					versusBean.setPkStatus(pkStatus);
				}
				versusList.add(versusBean);
			}
			memberVideosBean.setVersus(versusList);
		}
		return memberVideosBean;
	}

	@Override
	public MemberVideosBean parseObjectFromJsonObject(JSONObject jsonObj,Map<String, Object> responseHeaders, int index)throws ParserException {
		MemberVideosBean memberVideosBean = null;
		try {
			memberVideosBean = parseObject(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberVideosBean;
	}
}

/*
 * Turns a video JSON object into a VideoBean and picks one stream URL from several m3u8SRC keys;
 * other parsers call parseVideo directly on objects that embed video fields.
 */
package com.taltevo.android.model.parser;

import android.text.TextUtils;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.VideoBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONObject;

public class VideoJsonParser extends ResponseParser<VideoBean> {

	/**
	 * id, mid and frontCover are required and throw JSONException when absent.
	 */
	static VideoBean parseVideo(JSONObject j) throws org.json.JSONException {

		Integer id = j.getInt("id");
		Integer mid = j.getInt("mid");
		String frontCover = j.getString("frontCover");
		// Takes the first non-empty of m3u8SRC1M, 2M, 5M and 128K in that order; with 1M empty and
		// 2M set, the 2M URL is used, and with all empty the result is "".
		String m3u8SRC = j.optString("m3u8SRC1M");
		if (TextUtils.isEmpty(m3u8SRC)) {
			m3u8SRC = j.optString("m3u8SRC2M");
		}
		if (TextUtils.isEmpty(m3u8SRC)) {
			m3u8SRC = j.optString("m3u8SRC5M");
		}
		if (TextUtils.isEmpty(m3u8SRC)) {
			m3u8SRC = j.optString("m3u8SRC128K");
		}
		Integer widthPx = j.optInt("widthPX");

		Integer heightPx = j.optInt("heightPX");

		Integer playTimes = j.optInt("playTimes");

		Integer durationSec = j.optInt("durationSec");
		VideoBean video = new VideoBean();
		video.setId(id);
		video.setMid(mid);
		video.setFrontCover(frontCover);
		video.setM3u8SRC(m3u8SRC);
		// Only positive values are set, so the 0 from a missing key leaves the bean's own default.
		if (widthPx > 0) {
			video.setWidthPx(widthPx);
		}
		if (heightPx > 0) {
			video.setHeightPx(heightPx);
		}
		if (playTimes > 0) {
			video.setPlayTimes(playTimes);
		}
		if (durationSec > 0) {
			video.setDurationSec(durationSec);
		}
		return video;
	}

	@Override
	public VideoBean parseObject(JSONObject jsonObject, Map<String, Object> map) throws ParserException {
		VideoBean result;
		try {
			result = parseVideo(jsonObject);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}

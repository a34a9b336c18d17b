package com.telvivex.xiaozhansdk30.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the words of a speech recognizer's dictation (iat) result:
 * {"ws":[{"cw":[{"w":"..."}]}, ...]}, taking the first candidate of each word.
 */
public class JsonParser {

	private JsonParser() {
	}

	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word is kept. A missing key or an empty "cw"
				// array stops the loop, and the words read before it are still returned.
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			MyLog.e("JsonParser", e.toString());
		}
		return text.toString();
	}
}

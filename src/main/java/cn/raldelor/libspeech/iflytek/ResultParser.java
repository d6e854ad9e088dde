/*
 * Joins the first candidate word of every segment in one dictation result into a single string. A
 * missing ws, cw or w key throws JSONException to the caller, and an empty ws array gives an empty
 * string.
 */
package cn.raldelor.libspeech.iflytek;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of an iFlytek dictation result: {"ws":[{"cw":[{"w":"今天"}]},...]} gives
 * "今天...". Only the first candidate word of each segment is taken.
 */
class ResultParser {

    static String parse(String json) throws JSONException {
        StringBuilder text = new StringBuilder();
        JSONArray words = new JSONObject(json).getJSONArray("ws");
        for (int i = 0; i < words.length(); i++) {
            JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
            // A segment with no candidates adds nothing instead of failing.
            if (candidates.length() > 0) {
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        }
        return text.toString();
    }
}

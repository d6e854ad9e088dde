/*
 * Turns one recognizer event's JSON text into a RecogResult that callers query by result type and
 * error code. parseJson is the only place the fields are set. Absent keys fall back to defaults: 0
 * for error and sub_error, and null for desc, result_type and the text array.
 */
package cn.raldelor.libspeech.recognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One asr.partial or asr.finish event of the Baidu recognizer. The raw JSON is kept as it came;
 * malformed JSON gives a result with no text, no type and no error.
 */
public class RecogResult {
    private String origalJson;
    private String[] resultsRecognition;
    private String resultType;
    private int error;
    private int subError;
    private String desc;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        // Stored before parsing, so getOrigalJson returns the input even when parsing throws;
        // fields assigned before an exception keep their values.
        result.origalJson = jsonStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error");
            result.subError = json.optInt("sub_error");
            result.desc = json.optString("desc", null);
            result.resultType = json.optString("result_type", null);
            JSONArray texts = json.optJSONArray("results_recognition");
            // Without a results_recognition array the field stays null, so callers must check for
            // null before reading candidates.
            if (texts != null) {
                result.resultsRecognition = new String[texts.length()];
                for (int i = 0; i < texts.length(); i++) {
                    result.resultsRecognition[i] = texts.optString(i);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }

    public boolean isFinalResult() {
        // Each type check compares result_type exactly, so a missing type makes all three checks
        // false.
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrigalJson() {
        return origalJson;
    }
}

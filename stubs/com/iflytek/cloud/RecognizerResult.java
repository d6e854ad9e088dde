// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.RecognizerResult (SDK not served): holds the result JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}

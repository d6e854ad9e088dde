/*
 * Holds one recognition update as a status code and an array of texts. IflytekRecognizer fills it
 * and turns it into JSON with Gson, so the field names become the JSON keys result_status and
 * results_recognition.
 */
package cn.raldelor.libspeech.iflytek;

import java.io.Serializable;

public class IflytekAsrResult implements Serializable {

    /**
     * 第一次
     */
    public static final int RESULT_STATUS_BEGIN = 1;
    /**
     * 中间成功结果
     */
    public static final int RESULT_STATUS_SUCCESS = 2;
    /**
     * 语音识别结束
     */
    public static final int RESULT_STATUS_END = 3;

    /**
     * result_status
     * 1-第一次，2-中间成功结果，3-语音识别结束
     */
    private int result_status;
    /**
     * The recognizer always fills this with one element, and that element is the empty string for
     * begin and end updates.
     */
    private String[] results_recognition;

    public int getResult_status() {
        return result_status;
    }

    public String[] getResults_recognition() {
        return results_recognition;
    }

    public void setResult_status(int result_status) {
        this.result_status = result_status;
    }

    public void setResults_recognition(String[] results_recognition) {
        this.results_recognition = results_recognition;
    }
}

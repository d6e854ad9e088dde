/*
 * Holds only two status constants: 0 for success and 1 for failure.
 */
package cn.raldelor.libspeech;

import java.io.Serializable;

public class SpeechRecognizerEntity implements Serializable {

    /**
     * 语音识别成功
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * 语音识别失败
     */
    public static final int STATUS_FAIL = 1;

}

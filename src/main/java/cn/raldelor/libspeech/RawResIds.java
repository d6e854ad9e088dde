package cn.raldelor.libspeech;

/**
 * These raw ids are handed to the Baidu recognizer by BaiduSpeechManager.buildParams when the tone
 * is on.
 */
public final class RawResIds {
    public static final int bdspeech_recognition_cancel = R.raw.bdspeech_recognition_cancel;
    public static final int bdspeech_recognition_error = R.raw.bdspeech_recognition_error;
    public static final int bdspeech_recognition_start = R.raw.bdspeech_recognition_start;
    public static final int bdspeech_recognition_success = R.raw.bdspeech_recognition_success;
    public static final int bdspeech_speech_end = R.raw.bdspeech_speech_end;
    /**
     * Without an import, R in this package already resolves to cn.raldelor.libspeech.R, so both forms
     * name the same class.
     */
    public static final int mw_hybrid_config = cn.raldelor.libspeech.R.raw.mw_hybrid_config;
}

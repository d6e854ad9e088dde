package cn.raldelor.libspeech;

import android.app.Activity;

import cn.raldelor.hybrid.api.controller.multimedia.AsrParams;

/**
 * Engines read getActivity and getParams at start time. startEngine treats null params as no tone
 * and no dialog.
 */
public abstract class SpeechCallback {
    public abstract Activity getActivity();

    public abstract AsrParams getParams();

    public abstract void onFinish(String errorMsg);

    public abstract void onResult(String json);

    /**
     * @param engineType 1是讯飞平台 2是百度平台
     * @param errorCode  对应平台的错误码
     * @param type       error event
     * @param msg        more msg
     */
    public abstract void onError(int engineType, int errorCode, int type, String msg);
}

/*
 * Holds the asr_start parameters that MultimediaController passes to ParamLoader.start: whether
 * recording uses a UI, whether a sound effect plays, and which recognition platform to use. The
 * platform defaults to PLATFORM_IFLYTEK (1). isBDPlatform and isIflytekPlatform compare it with
 * the two constants, so any other value makes both return false.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

/**
         * 启动语音识别
 */
public class AsrParams implements Serializable {

    /**
     * 讯飞调用
     */
    public static final int PLATFORM_IFLYTEK = 1;

    /**
     * 百度调用
     */
    public static final int PLATFORM_BD = 2;

    /**
     * 是否是UI界面录音
     */
    private boolean isUI;

    /**
     * isPayTone 录音是否开启音效
     */
    private boolean isPayTone;

    /**
     * 语音识别平台
     */
    private int platform = PLATFORM_IFLYTEK;

    public int getPlatform() {
        return platform;
    }

    public boolean isBDPlatform() {
        return platform == PLATFORM_BD;
    }

    public boolean isIflytekPlatform() {
        return platform == PLATFORM_IFLYTEK;
    }

    public boolean isPayTone() {
        return isPayTone;
    }

    public boolean isUI() {
        return isUI;
    }

    public void setPayTone(boolean isPayTone) {
        this.isPayTone = isPayTone;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUI(boolean UI) {
        isUI = UI;
    }
}

/*
 * Classifies Baidu error codes for the proxy: codes 1 and 2 count as network errors. Code 3 counts
 * as an audio error only with sub type 3101 or 3102, and no other code is an audio error.
 */
package cn.raldelor.libspeech;

public class SpeechErrorUtils {
    /**
     * 判断是否是网络错误
     */
    public static boolean isNetworkError(int errorCode, int type) {
        switch (errorCode) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断是否是音频错误
     */
    public static boolean isAudioError(int errorCode, int type) {
        if (errorCode == 3) {
            switch (type) {
                case 3101:
                case 3102:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
}

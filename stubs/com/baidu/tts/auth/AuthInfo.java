// Stand-in for the Baidu TTS SDK class com.baidu.tts.auth.AuthInfo (SDK not served). The stand-in
// grants no licence: auth always fails with the reason in getTtsError().
package com.baidu.tts.auth;

public class AuthInfo {
    private final TtsError error;

    public AuthInfo(String reason) {
        this.error = new TtsError(reason);
    }

    public boolean isSuccess() {
        // This value is fixed at false, while the SDK's result reports whether the licence check
        // passed.
        return false;
    }

    public TtsError getTtsError() {
        return error;
    }

    public static class TtsError {
        private final String detail;

        TtsError(String detail) {
            this.detail = detail;
        }

        public String getDetailMessage() {
            return detail;
        }
    }
}

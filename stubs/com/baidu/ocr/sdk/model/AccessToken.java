// Stand-in for the Baidu OCR SDK class com.baidu.ocr.sdk.model.AccessToken (SDK not served). The
// stand-in never issues one.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    /**
     * This class has no fields or getters; the SDK's token carries the access token string.
     */
    private AccessToken() {
    }
}

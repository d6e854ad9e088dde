// Stand-in for the Baidu OCR SDK class com.baidu.ocr.sdk.OCR (SDK not served). It grants no licence:
// initAccessToken always answers onError on the main thread (licence file missing from the assets,
// or no vendor licence check in this build).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.io.IOException;
import java.io.InputStream;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        String reason = "no OCR licence check in this build";
        try (InputStream in = context.getAssets().open(licenseFile)) {
            in.read();
        } catch (IOException e) {
            reason = "licence file not found: " + licenseFile;
        }
        // Error 110 is sent even when the licence file opens, so onResult is never called; the SDK
        // instead fetches a token and calls onResult on success.
        final OCRError error = new OCRError(110, reason);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}

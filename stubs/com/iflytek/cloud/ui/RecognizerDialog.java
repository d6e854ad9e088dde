// Stand-in for the iFlytek MSC SDK dialog com.iflytek.cloud.ui.RecognizerDialog (SDK not served). With
// no cloud engine in this build, show() reports onError(ERROR_NO_NETWORK) on the main thread.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;
    private boolean showing;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * No window appears, and isShowing is true only until the posted error runs, while the SDK
     * displays a listening dialog.
     */
    public void show() {
        showing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (listener != null) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no speech cloud engine in this build"));
                }
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }
}

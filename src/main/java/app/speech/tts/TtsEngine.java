/*
 * Builds a speech synthesizer from credentials read from the app manifest's meta-data,
 * authenticates it in the configured mode, applies fixed voice settings and then initializes it;
 * speak afterwards sends text to it for synthesis and playback. The constructor runs these steps
 * in order, and it also hands the same credentials to TtsInitManager with a handler that calls
 * complete on that manager when signalled.
 */
package app.speech.tts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.HashMap;

/**
 * 语音合成服务
 */

public class TtsEngine {

    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Used for both the auth call and initTts, so changing it changes both.
     */
    private TtsMode ttsMode = TtsMode.ONLINE;

    public TtsEngine(Context context) {
        String appId = readMetaData(context, "com.baidu.speech.APP_ID");
        String appKey = readMetaData(context, "com.baidu.speech.API_KEY");
        String secretKey = readMetaData(context, "com.baidu.speech.SECRET_KEY");

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        SpeechSynthesizerListener listener = new LoggingSpeechListener();
        mSpeechSynthesizer.setSpeechSynthesizerListener(listener);
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);
        // A failed auth is only logged. Construction still goes on to set parameters and call
        // initTts.
        AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
        if (authInfo.isSuccess()) {
            Log.d("Bdtts", "鉴权成功...");
        } else {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            Log.d("Bdtts", "鉴权失败：" + errorMsg);
        }

        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "15");
        // 设置合成的音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");
        // 设置合成的音频语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");




        final HashMap<String, String> map = new HashMap<String, String>();
        TtsConfig config = new TtsConfig(appId,appKey,secretKey, ttsMode, map, listener);
        // new Handler() binds to the current thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread. A message with what 100 must carry the
        // manager in obj, and complete() is then called while holding the manager's monitor.
        TtsInitManager.getInstance(context.getApplicationContext()).init(config, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    TtsInitManager manager = (TtsInitManager) msg.obj;
                    synchronized (manager) {
                        manager.complete();
                    }
                }
            }
        });

        mSpeechSynthesizer.initTts(ttsMode);
    }

    /**
     * 合成并播放文本
     */
    public void speak(String content){
        mSpeechSynthesizer.speak(content);
    }

    /*
    * 读取appid、appKey、secretKey
    * */

    private String readMetaData(Context mContext, String key) {
        String value = null;

        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Numeric manifest values come back as numbers, so toString turns them into strings. A
            // missing key or absent meta-data throws a NullPointerException, caught below, and
            // null is returned.
            value = info.metaData.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


}

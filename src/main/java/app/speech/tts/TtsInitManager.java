/*
 * One instance per process, built on the application context, starts a new thread for each init
 * call and feeds every TtsConfig param into the shared SpeechSynthesizer.
 */
package app.speech.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Applies a TtsConfig's parameters to the synthesizer on a worker thread and then posts message
 * 100 (obj = this manager) to the caller's handler, which calls {@link #complete()}.
 */
public class TtsInitManager {

    private static TtsInitManager instance;

    private final Context context;
    private boolean initialized;

    private TtsInitManager(Context context) {
        this.context = context;
    }

    public static synchronized TtsInitManager getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to whichever
            // activity called first.
            instance = new TtsInitManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init(final TtsConfig config, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
                synthesizer.setContext(context);
                // Params are applied in the map's own iteration order.
                for (Map.Entry<String, String> param : config.getParams().entrySet()) {
                    synthesizer.setParam(param.getKey(), param.getValue());
                }
                // Message.obtain sets the handler as the target, so the message is handled on that
                // handler's looper, and only after every param has been set.
                handler.sendMessage(Message.obtain(handler, 100, TtsInitManager.this));
            }
        }).start();
    }

    /**
     * Marks the synthesizer as set up.
     */
    public void complete() {
        initialized = true;
    }
}

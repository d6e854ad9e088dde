// Stand-in for the Baidu ASR SDK class com.baidu.speech.EventManagerFactory (SDK not served). The
// manager answers the asr.* commands with the SDK's event names on the main thread; there is no
// cloud recognizer in this build, so a started session ends with a network error (error 2).
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    /**
     * The name is ignored, and each call makes a new manager that knows only asr commands, whereas
     * the SDK picks recognition or wake-up by this name.
     */
    public static EventManager create(Context context, String name) {
        return new StandInManager();
    }

    private static class StandInManager implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                emit("asr.ready", "{}");
                emit("asr.finish", "{\"error\":2,\"sub_error\":2100,\"desc\":\"no speech cloud engine in this build\"}");
                emit("asr.exit", "{}");
            } else if ("asr.stop".equals(name)) {
                emit("asr.end", "{}");
                emit("asr.exit", "{}");
            } else if ("asr.cancel".equals(name)) {
                main.removeCallbacksAndMessages(null);
                emit("asr.cancel", "{}");
                emit("asr.exit", "{}");
            }
        }

        private void emit(final String event, final String json) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener l : new ArrayList<>(listeners)) {
                        l.onEvent(event, json, null, 0, 0);
                    }
                }
            });
        }
    }
}

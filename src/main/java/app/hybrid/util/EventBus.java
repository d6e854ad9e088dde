package app.hybrid.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide list of login-state listeners; {@link #post} tells each registered page.
 */
public class EventBus {

    public interface EventBusListener {
        void onLoginStateChanged(boolean isLogin, String account);
    }

    private static EventBus instance;

    private final List<EventBusListener> listeners = new ArrayList<>();

    public static synchronized EventBus getInstance(Context context) {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(EventBusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventBusListener listener) {
        listeners.remove(listener);
    }

    public void post(boolean isLogin, String account) {
        EventBusListener[] copy;
        synchronized (this) {
            copy = listeners.toArray(new EventBusListener[0]);
        }
        for (EventBusListener listener : copy) {
            listener.onLoginStateChanged(isLogin, account);
        }
    }
}

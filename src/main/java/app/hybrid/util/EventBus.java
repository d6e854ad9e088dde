/*
 * Keeps one process-wide instance whose listener list is guarded by the instance lock. getInstance
 * creates it lazily and registers a connectivity BroadcastReceiver on the application context
 * whenever that context differs from the last one used. onReceive reads the state through
 * SystemUtils and calls post. post copies the list under the lock and calls listeners outside it,
 * so a listener may register or unregister during delivery.
 */
package app.hybrid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide list of page listeners; {@link #post} tells each registered page. The first getInstance in an application
 * registers a receiver for connectivity changes that posts (connected, network type): pages send it to JS as
 * network_change (app.page.HybridFragment) and reload a failed page once connected (app.webview.HybridFragment).
 */
public class EventBus {

    public interface EventBusListener {
        void onNetworkChanged(boolean connected, String networkType);
    }

    private static EventBus instance;

    private Context receiverContext;

    private final List<EventBusListener> listeners = new ArrayList<>();

    public static synchronized EventBus getInstance(Context context) {
        if (instance == null) {
            instance = new EventBus();
        }
        final Context app = context.getApplicationContext();
        // Compares by identity. Within one process the application context is the same object, so
        // the receiver is registered once, and this class never unregisters it.
        if (instance.receiverContext != app) {
            instance.receiverContext = app;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // A receiver registered without a Handler runs on the main thread, so
                    // listeners are called there too.
                    instance.post(SystemUtils.isNetworkConnected(app), SystemUtils.getNetworkType(app));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return instance;
    }

    public synchronized void register(EventBusListener listener) {
        // Duplicates are ignored, so a listener registered twice still gets one call per post, and
        // a single unregister removes it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventBusListener listener) {
        listeners.remove(listener);
    }

    public void post(boolean connected, String networkType) {
        EventBusListener[] copy;
        synchronized (this) {
            // A snapshot taken under the lock: a listener removed after the copy can still receive
            // this post.
            copy = listeners.toArray(new EventBusListener[0]);
        }
        for (EventBusListener listener : copy) {
            listener.onNetworkChanged(connected, networkType);
        }
    }
}

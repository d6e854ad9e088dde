/*
 * Keeps distinct destroy listeners, notifies each of them once, and then forgets them all.
 */
package cn.raldelor.mwboss.rest2.bolts;

import java.util.ArrayList;
import java.util.List;

public class DestroyListenerSet {
    private List<DestroyListener> mList = new ArrayList<DestroyListener>();

    public void addListener(DestroyListener listener) {
        // The contains check skips duplicates, so a listener is notified at most once per notify
        // call.
        if (!mList.contains(listener))
            mList.add(listener);
    }

    public void removeListener(DestroyListener listener) {
        mList.remove(listener);
    }

    public void notifyDestroyListeners() {
        synchronized (mList) {
            // Copies and clears before notifying, so listeners that remove themselves or add new
            // ones while being called do not disturb the loop; new ones wait for the next notify.
            DestroyListener[] listeners = new DestroyListener[mList.size()];
            int i = 0;
            for (DestroyListener listener : mList) {
                listeners[i++] = listener;
            }
            mList.clear();

            for (DestroyListener listener : listeners)
                listener.onIRestViewDestroy();
        }
    }
}

/*
 * Walks the shared callbacks list by index, handing each plugin the url it was given and a loader
 * for the next position.
 */
package app.webview;

import android.app.Activity;

import java.util.List;

/**
 * Runs the url through the plugin chain; the last plugin loads it.
 */
final class PageLoader implements MessageCallback.Message2 {

    private final Activity activity;
    private final String tag;
    private final String url;
    private final List<MessageCallback> callbacks;
    private final int index;

    PageLoader(Activity activity, String tag, String url, List<MessageCallback> callbacks, int index) {
        this.activity = activity;
        this.tag = tag;
        this.url = url;
        this.callbacks = callbacks;
        this.index = index;
    }

    /**
     * Does the same as proceed, so the first loader must be built with index 0 for the whole list
     * to run.
     */
    void load(String url) throws Exception {
        proceed(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String tag() {
        return tag;
    }

    @Override
    public void proceed(String url) throws Exception {
        if (index >= callbacks.size()) {
            return;
        }
        // Example with callbacks [A, B]: load("u") calls A with url u and index 1. A's
        // proceed("v") calls B with url v and index 2. B's proceed then returns, since 2 equals
        // the size.
        callbacks.get(index).onMessage(new PageLoader(activity, tag, url, callbacks, index + 1));
    }
}

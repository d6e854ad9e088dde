/*
 * Defines one step of a url-loading chain, and the view of that chain that each step receives.
 */
package app.webview;

import android.app.Activity;

/**
 * A plugin in the URL-loading chain: it sees the url before the page loads it and hands it on
 * with {@link Message2#proceed(String)}.
 */
public interface MessageCallback {

    void onMessage(Message2 message) throws Exception;

    /**
     * The chain as one plugin sees it.
     */
    interface Message2 {

        String getUrl();

        Activity getActivity();

        String tag();

        /**
         * A plugin that never calls proceed ends the chain at that point.
         */
        void proceed(String url) throws Exception;
    }
}

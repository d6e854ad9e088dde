/*
 * Forwards each message's URL to WebViewManager, which loads it or reports a failed load when it
 * is empty.
 */
package app.webview;

final class UrlLoadCallback implements MessageCallback {


    private WebViewManager webViewManager;

    public UrlLoadCallback(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    @Override
    public void onMessage(Message2 message2) throws Exception {
        String url = message2.getUrl();
        webViewManager.loadUrl(url);
    }
}

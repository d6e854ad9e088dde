/*
 * Runs a ShareBean share, with or without an outcome listener.
 */
package cn.raldelor.hybrid.core.client.social;

public interface ShareExecutor {
    void share(ShareBean shareBean);

    void shareWithListener(ShareEventListener shareEventListener, ShareBean shareBean);
}

package cn.raldelor.hybrid.core.client.social;

/**
 * Combines running a share with registering a ShareCallback for its outcome.
 */
public interface ShareService extends ShareExecutor, ShareListenerHost {

}

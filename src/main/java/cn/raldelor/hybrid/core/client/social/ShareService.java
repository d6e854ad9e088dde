package cn.raldelor.hybrid.core.client.social;

/**
 * Combines running a share with starting WeChat login (authorize).
 */
public interface ShareService extends ShareExecutor, ShareListenerHost {

}

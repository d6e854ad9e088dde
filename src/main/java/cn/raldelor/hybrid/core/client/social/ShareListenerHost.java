package cn.raldelor.hybrid.core.client.social;

/**
 * Starts WeChat login; the ShareCallback receives the auth code, a failure or a cancel.
 */
public interface ShareListenerHost {
    void authorize(ShareCallback listener);

    interface ShareCallback {

        void onSuccess(String code);

        void onFailure();

        void onCancel();
    }
}

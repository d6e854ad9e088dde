package cn.raldelor.hybrid.core.client.social;

/**
 * Registers the ShareCallback that receives success, failure or cancel.
 */
public interface ShareListenerHost {
    void authorize(ShareCallback listener);

    interface ShareCallback {

        void onSuccess(String code);

        void onFailure();

        void onCancel();
    }
}

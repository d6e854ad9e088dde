package cn.raldelor.hybrid.core.client.social;

/**
 * Registers the ShareCallback that receives success, error or cancel.
 */
public interface ShareListenerHost {
    void authorize(ShareCallback listener);

    interface ShareCallback {

        void onSuccess();

        void onError(String message);

        void onCancel();
    }
}

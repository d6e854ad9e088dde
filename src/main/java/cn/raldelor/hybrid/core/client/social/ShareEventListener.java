/*
 * Receives a share's outcome per platform (success, failure with a message, or cancel), plus
 * onError with a code.
 */
package cn.raldelor.hybrid.core.client.social;

public interface ShareEventListener {
    void onError(int errCode, String errMessage);

    void onSuccess(PlatformType platformType, ShareBean shareBean);

    void onFailure(PlatformType platformType, ShareBean shareBean, String msg);

    void onCancel(PlatformType platformType, ShareBean shareBean);
}

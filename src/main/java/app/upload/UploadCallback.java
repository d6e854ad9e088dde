package app.upload;

/**
 * The outcome of a payment or signing: success, failure with a message, cancel, or unknown.
 */
public interface UploadCallback {
    void onResultUnknown();

    void onFailure(String message);

    void onCancel();

    void onSuccess();
}

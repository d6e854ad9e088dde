package app.upload;

/**
 * Only onFailure carries a message; onResultUnknown, onCancel and onSuccess take no arguments.
 */
public interface UploadCallback {
    void onResultUnknown();

    void onFailure(String message);

    void onCancel();

    void onSuccess();
}

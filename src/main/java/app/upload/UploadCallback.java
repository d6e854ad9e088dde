package app.upload;

/**
 * onFailure and onProgress take no arguments, so no error or progress value is passed.
 */
public interface UploadCallback {
    void onStart();

    void onSuccess(String result);

    void onFailure();

    void onProgress();
}

package app.upload;

import androidx.annotation.NonNull;

/**
 * All three operations, including callWxPayEntrust, report through the same UploadCallback.
 */
public interface FileUploader {

    void callWxPay(@NonNull String payJson, UploadCallback callback);

    void callAliPay(@NonNull String orderInfo, @NonNull boolean resultAsMap, UploadCallback callback);

    void callWxPayEntrust(@NonNull String entrustUrl, UploadCallback callback);

}

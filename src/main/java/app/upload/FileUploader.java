package app.upload;

import androidx.annotation.NonNull;

/**
 * All three operations, including downloadFile, report through the same UploadCallback.
 */
public interface FileUploader {

    void uploadFile(@NonNull String url, UploadCallback callback);

    void uploadCompressed(@NonNull String param, @NonNull boolean hasImg, UploadCallback callback);

    void downloadFile(@NonNull String param, UploadCallback callback);

}

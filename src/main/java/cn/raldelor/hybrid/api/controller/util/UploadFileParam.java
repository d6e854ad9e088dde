/*
 * Serializable description of a file upload: the target url, a nested file entry with key, name
 * and path, optional header and extra parameter maps, and a progress flag. isValid is the one
 * check over these fields; everything else is plain accessors.
 */
package cn.raldelor.hybrid.api.controller.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class UploadFileParam implements Serializable {

    public static class FileParams implements Serializable {
        private String fileKey;
        private String fileName;
        private String filePath;

        public String getFileKey() {
            return fileKey;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    private FileParams        fileParams;
    private Map<String,String> headers;
    private Map<String,String> otherParams;
    private boolean           progress;
    private String            url;

    /**
     * Returns true only when param is non-null, url is non-empty, fileParams is present, and both
     * its fileKey and filePath are non-empty. fileName, headers, otherParams and progress are not
     * checked. Example: with url set, fileKey "file" and filePath "", the result is false.
     */
    public static boolean isValid(UploadFileParam param) {
        if (param == null)
            return false;
        if (!TextUtils.isEmpty(param.url) && param.fileParams != null && !TextUtils.isEmpty(param.fileParams.fileKey) && !TextUtils.isEmpty(param.fileParams.filePath))
            return true;
        return false;
    }

    public FileParams getFileParams() {
        return fileParams;
    }

    public Map<String,String> getHeaders() {
        return headers;
    }

    public Map<String,String> getOtherParams() {
        return otherParams;
    }

    public String getUrl() {
        return url;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setFileParams(FileParams fileParams) {
        this.fileParams = fileParams;
    }

    /**
     * The map is stored as given, not copied, so later changes the caller makes to it show through
     * getHeaders.
     */
    public void setHeaders(Map<String,String> headers) {
        this.headers = headers;
    }

    public void setOtherParams(Map<String,String> otherParams) {
        this.otherParams = otherParams;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

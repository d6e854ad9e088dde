/*
 * Serializable upload status message holding a type string, an integer progress and a response
 * map, with three string constants naming the error, progress and completion events.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;
import java.util.TreeMap;

public class UploadFileResult implements Serializable {

    /**
     * 上传错误
     */
    public static final String                UPLOAD_ERROR      = "upload_error";
    /**
     * 上传进度
     */
    public static final String                UPLOAD_PROGRESS   = "upload_progress";
    /**
     * 上传完成
     */
    public static final String                UPLOAD_COMPLETED  = "upload_completed";

    /**
     * type is a free string; nothing here restricts it to the three constants.
     */
    private             String                type;
    private             int progress;
    /**
     * TreeMap keeps the response keys in sorted String order, so iteration order is stable.
     */
    private             TreeMap<String,Object> response;


    public int getProgress() {
        return progress;
    }

    public TreeMap<String,Object> getResponse() {
        return response;
    }

    public String getType() {
        return type;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResponse(TreeMap<String,Object> response) {
        this.response = response;
    }

    public void setType(String type) {
        this.type = type;
    }
}

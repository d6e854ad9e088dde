/*
 * Holds the optional video-recording options read from a request's supplement JSON. These cover
 * duration bounds, how many files and how large they may be, accepted MIME types and whether a
 * cover image is wanted. Values are stored as given, with no range checks.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 视频录制Controller的supplement参数
 * @Usage VideoParams是JSON字符串提交时supplement的参数类，此类可以帮助我们省去解析supplement字符串的繁琐工作；
 */
public class VideoParams implements Serializable {

    private long maxDuration;
    private int minDuration;
    private int maxNum;
    private int maxSize;

    /**
     * Not initialized, so getMimeType returns null unless setMimeType was called.
     */
    private List<String> mimeType;
    private boolean needCoverImg;

    {
        // The initializer sets maxDuration and minDuration to 0, maxNum to 1, maxSize to 60 and
        // needCoverImg to false before any setter runs.
        maxDuration = 0;
        minDuration = 0;
        maxNum = 1;
        maxSize = 60;

        needCoverImg = false;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public List<String> getMimeType() {
        return mimeType;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public boolean isNeedCoverImg() {
        return needCoverImg;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMimeType(List<String> mimeType) {
        this.mimeType = mimeType;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setNeedCoverImg(boolean needCoverImg) {
        this.needCoverImg = needCoverImg;
    }
}

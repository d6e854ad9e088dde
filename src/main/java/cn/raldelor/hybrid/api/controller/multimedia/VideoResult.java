/*
 * Carries a video recording's result back to JavaScript as a list of VideoResultParams, each
 * giving a file, a cover image string and a duration.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 录制视频接口的返回值数据
 * @Usage VideoResult是返回值数据的类，此类中的属性如下：
 * -videos 携带一个数组，给JS提供操作的文件的相关数据;
 * videos携带VideoResultParams;
 * VideoResultParams对象的属性:
 * -coverImg 返回选择视频的封面;
 * -file 返回选择视频的文件;
 * -duration 返回选择视频的时长;
 */
public class VideoResult implements Serializable {

    /**
     * Null until setVideos is called, which stores the given list reference as is.
     */
    private List<VideoResultParams> videos;

    public List<VideoResultParams> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoResultParams> videos) {
        this.videos = videos;
    }

    /**
     * One returned video. Its coverImg and file stay null and its duration stays 0 until set.
     */
    public static class VideoResultParams implements Serializable {

        private String coverImg;
        private long duration;
        private String file;

        public String getCoverImg() {
            return coverImg;
        }

        public long getDuration() {
            return duration;
        }

        public String getFile() {
            return file;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFile(String file) {
            this.file = file;
        }

    }
}

/*
 * Serializable set of share request fields: text, title, description, user name, path, an int
 * type, an int array of scenes, and URLs or data URLs for an image, music, thumbnail, video and
 * webpage. Every field has a plain getter and setter, with no validation, defaults or cross-field
 * checks. Which fields matter for a given type is decided by the code that reads this object.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

public class WxShareParams implements Serializable {

    /**
     * String fields stay null until set, so an unset field and one set to null look the same to
     * readers.
     */
    private String               description;
    private String               imageUrl;
    private String               musicDataUrl;
    private String               musicUrl;
    private String               path;
    /**
     * scenes is stored and returned as the same array reference, so changing that array after
     * setScenes or getScenes changes what this object holds.
     */
    private int[]                scenes;
    private String               text;
    private String               thumbDataUrl;
    private String               thumbImageUrl;
    private String               title;
    /**
     * type is 0 when never set, and no values for it are defined here.
     */
    private int                  type;
    private String               userName;
    private String               videoUrl;
    private String               webpageUrl;


    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getPath() {
        return path;
    }

    public int[] getScenes() {
        return scenes;
    }

    public String getText() {
        return text;
    }

    public String getThumbDataUrl() {
        return thumbDataUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setScenes(int[] scenes) {
        this.scenes = scenes;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbDataUrl(String thumbDataUrl) {
        this.thumbDataUrl = thumbDataUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}

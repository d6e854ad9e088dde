/*
 * Describes one screen ad: an id, an image, an action address, a show time and an expiry time, all
 * stored as given.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class ScreenAdBean implements Serializable{

    private String adId;
    private String actionUrl;
    private String img;
    /**
     * A plain int whose unit is not stated in this class; it defaults to 0.
     */
    private int showTime;
    /**
     * A long whose unit is not stated here; this class never compares it with the current time.
     */
    private long expiredTime;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getAdId() {
        return adId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getImg() {
        return img;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}

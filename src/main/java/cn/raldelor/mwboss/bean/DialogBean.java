/*
 * Holds two strings for a dialog: an image address and a destination address. Both are stored as
 * given and may be null.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class DialogBean implements Serializable {

    private String picUrl;
    private String toUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }
}

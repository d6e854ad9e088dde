/*
 * Holds the captcha image address; with no setter, only direct field writes fill it.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

/**
 * The picture captcha: the address of its image.
 */
public class PictureCodeBean implements Serializable {

    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }
}

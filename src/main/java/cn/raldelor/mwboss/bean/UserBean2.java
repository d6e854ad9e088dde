/*
 * Extends UserBean with three strings used for the Ali-related login path. It also implements
 * LoginResultBean, so it can be passed wherever that marker type is expected.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class UserBean2 extends UserBean implements Serializable, LoginResultBean {
    /**
     * 阿里功能用到的字段
     */
    private String nickName;
    /**
     * Stored as given; nothing here requires it to be set together with nickName or aliUserId.
     */
    private String pictureUrl;
    private String aliUserId;

    public String getAliUserId() {
        return aliUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}

/*
 * url is the page to open; link, title, content and img are the same four share fields that
 * ShareParams carries.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//打开带分享的页面参数
public class JumpWebWithShareParams implements Serializable {

    private String url;
    private String link;
    private String title;
    private String content;
    private String img;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }
}

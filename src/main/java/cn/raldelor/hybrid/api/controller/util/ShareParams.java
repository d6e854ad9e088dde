/*
 * Holds share content as four strings: link, title, content and img. Each is null when absent,
 * since nothing here sets a default.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//分享参数
public class ShareParams implements Serializable {

    private String link;
    private String title;
    private String content;
    private String img;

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

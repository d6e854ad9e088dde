/*
 * Describes one tab entry with five strings: the normal and selected icon, a target url, the label
 * text and a type tag. AppConfigData keeps an ordered list of these.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class BasicTabBean implements Serializable {

    private String icon;
    private String iconSelected;
    private String url;
    private String word;
    /**
     * A free-form string; this class defines no allowed values, so its meaning depends entirely on
     * the code that reads it.
     */
    private String type;

    public String getIcon() {
        return icon;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWord() {
        return word;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWord(String word) {
        this.word = word;
    }
}

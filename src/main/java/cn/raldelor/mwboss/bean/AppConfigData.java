/*
 * Holds tab-bar display settings: a normal color string, a selected color string, and an ordered
 * list of BasicTabBean entries. It is a plain serializable value object with no checks or
 * defaults.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;
import java.util.List;

public class AppConfigData implements Serializable{
    private String normalColor;
    private String selectedColor;
    /**
     * Kept by reference, so changing the list a caller passed in or got back changes this object;
     * null until setTabs is called.
     */
    private List<BasicTabBean> tabs;

    public String getNormalColor() {
        return normalColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public List<BasicTabBean> getTabs() {
        return tabs;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setTabs(List<BasicTabBean> tabs) {
        this.tabs = tabs;
    }
}

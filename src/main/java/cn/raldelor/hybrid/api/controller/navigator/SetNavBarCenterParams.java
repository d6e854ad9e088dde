/*
 * Carries the set_nav_bar_center options: a required title, an optional text color string, and an
 * icon code that decides whether an arrow is added and which way it points.
 */
package cn.raldelor.hybrid.api.controller.navigator;

import java.io.Serializable;

/**
 * @Description 设置导航栏中间点击按钮的参数
 * @Usage 该类SetNavBarCenterParams主要有以下成员变量：
 * （1）title <String类型> 必填；主标题，该字段必填，若为空则返回错误信息；
 * （2）txtColor <String类型> 非必填；导航栏标题颜色；
 * （3）icon <int类型> 非必填；
 * 该字段用作标识中间是否需要添加可选择的图标及图标的方向,参数值为1：向下；2：向上。
 */
public class SetNavBarCenterParams implements Serializable {

    private String txtColor;
    private String title;
    private int icon;

    /**
     * Only these two codes count. 0, which is the value when icon is never set, and any other
     * number mean no arrow.
     */
    public static final int ICON_DOWN_ARROW = 1;
    public static final int ICON_UP_ARROW = 2;
    /**
     * Builds the text "[1,2]" listing the accepted icon codes.
     */
    public String getAvailableIcon() {
        return "[" + ICON_DOWN_ARROW + "," + ICON_UP_ARROW+ "]";
    }
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public boolean isAvailableIcon() {
        return icon == ICON_DOWN_ARROW || icon == ICON_UP_ARROW;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

}

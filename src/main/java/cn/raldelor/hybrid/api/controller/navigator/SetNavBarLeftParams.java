/*
 * Carries the set_nav_bar_left options: a back-button type, with -1 meaning clear the left side,
 * and whether back presses keep their default handling.
 */
package cn.raldelor.hybrid.api.controller.navigator;

import java.io.Serializable;

/**
 * @Description 设置返回按钮的类型参数
 * @Usage 该类SetNavBarLeftParams主要有以下成员变量：
 * （1）type<int类型> 必填；
 * 设置返回按钮的类型值，若type == -1,则隐藏导航左侧控件，否则为图标值，若图标不存在则返回错误信息；
 * （2）defaultAction <boolean类型> 非必填，默认为true；
 * 设置点击返回按钮或者返回键的回调方式，若defaultAction为false且JS有回调，则点击返回按钮或者返回键回调提交action(set_nav_bar_left)的返回值(无参数),
 * 否则执行默认back功能.
 */
public class SetNavBarLeftParams implements Serializable {

    private static final long serialVersionUID = 623577939405341682L;
    /**
     * Defaults to 0 when never set, not -1, so an unset type is passed on to button creation.
     */
    private int type;
    /**
     * True keeps default back handling. Only false, together with a JS callback, sends back
     * presses to the page.
     */
    private boolean defaultAction = true;

    public int getType() {
        return type;
    }

    public boolean isDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(boolean defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void setType(int type) {
        this.type = type;
    }

}

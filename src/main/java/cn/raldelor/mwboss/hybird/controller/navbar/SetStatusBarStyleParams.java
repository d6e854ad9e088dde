/*
 * Request body for set_status_bar_style; an unset style stays 0, which gives the dark-text style.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

import java.io.Serializable;

/**
 * Params of set_status_bar_style: style 0 gives dark status-bar text.
 */
public class SetStatusBarStyleParams implements Serializable {

    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}

/*
 * Request body for jump_to_bottom_nav, carrying the index of the tab to switch to; it is 0 when
 * unset.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import java.io.Serializable;

/**
 * Params of jump_to_bottom_nav: the tab to show.
 */
public class JumpToBottomNavParams implements Serializable {

    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}

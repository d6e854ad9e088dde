/*
 * Request body for the fixed_status_bar_position action; an unset position stays 0, which is not
 * the below-status-bar value.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

import java.io.Serializable;

/**
 * Params of fixed_status_bar_position: position 1 keeps the page below the status bar.
 */
public class FixedStatusBarPositionParams implements Serializable {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

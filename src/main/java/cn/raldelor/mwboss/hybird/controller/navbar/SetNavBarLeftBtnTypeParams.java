/*
 * Parameters of set_nav_bar_left_btntype: btntype -1 clears the left side, 1 shows a close icon, 2
 * a text button.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

import java.io.Serializable;

public class SetNavBarLeftBtnTypeParams implements Serializable {

        /**
         * btntype : 1
         */

    private int btntype;

    public int getBtntype() {
        return btntype;
    }

    public void setBtntype(int btntype) {
        this.btntype = btntype;
    }

}

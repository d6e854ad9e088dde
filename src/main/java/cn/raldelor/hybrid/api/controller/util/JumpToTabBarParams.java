/*
 * Holds one int index selecting the tab to switch to.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//切换tab参数
public class JumpToTabBarParams implements Serializable {

    private int index;

    public int getIndex() {
        return index;
    }
}

/*
 * Reports a tapped button by its int tag, set through setTag.
 */
package cn.raldelor.hybrid.api.controller.navigator;

import java.io.Serializable;

//导航栏右侧按钮点击返回
public class SetNavBarRightResult implements Serializable {

    private int tag;

    public void setTag(int tag) {
        this.tag = tag;
    }
}

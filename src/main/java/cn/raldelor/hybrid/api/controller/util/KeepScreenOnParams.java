/*
 * One flag, keepOn, read through isKeepOn; it is false when unset.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//屏幕常亮参数
public class KeepScreenOnParams implements Serializable {

    private boolean keepOn;

    public boolean isKeepOn() {
        return keepOn;
    }
}

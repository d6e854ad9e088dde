/*
 * Carries a scanned code string and an int index, each set through its own setter.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

//扫码返回
public class ScanningResult implements Serializable {

    private String code;
    private int index;

    public void setCode(String code) {
        this.code = code;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

/*
 * Wraps a single string, infoStr, in a serializable object with no processing.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class AuthVo implements Serializable{

    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}

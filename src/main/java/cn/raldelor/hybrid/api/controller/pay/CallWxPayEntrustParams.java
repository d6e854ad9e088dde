/*
 * Holds the entrustStr string for a WeChat entrust request, read through its getter.
 */
package cn.raldelor.hybrid.api.controller.pay;

import java.io.Serializable;

//微信委托代扣参数
public class CallWxPayEntrustParams implements Serializable {

    private String entrustStr;

    public String getEntrustStr() {
        return entrustStr;
    }
}

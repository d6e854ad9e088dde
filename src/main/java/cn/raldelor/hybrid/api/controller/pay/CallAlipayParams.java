/*
 * Holds the payStr string for an Alipay payment, read through getPayStr.
 */
package cn.raldelor.hybrid.api.controller.pay;

import java.io.Serializable;

//支付宝支付参数
public class CallAlipayParams implements Serializable {

    private String payStr;

    public String getPayStr() {
        return payStr;
    }
}

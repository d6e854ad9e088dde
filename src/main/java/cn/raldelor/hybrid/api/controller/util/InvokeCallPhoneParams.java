/*
 * Holds phone and title strings; phone may hold several numbers, so it has to be split on commas.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//拨号参数, phone为逗号分隔的号码
public class InvokeCallPhoneParams implements Serializable {

    private String phone;
    private String title;

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * A Serializable holder for one auth_code string, set through its only setter.
 */
package cn.raldelor.hybrid.api.controller.auth;

import java.io.Serializable;

//微信登录返回
public class CallWeixinLoginResult implements Serializable {

    private String auth_code;

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}

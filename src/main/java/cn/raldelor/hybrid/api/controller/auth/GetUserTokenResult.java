/*
 * Carries one token string back to the caller, set through setToken.
 */
package cn.raldelor.hybrid.api.controller.auth;

import java.io.Serializable;

//用户token返回
public class GetUserTokenResult implements Serializable {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}

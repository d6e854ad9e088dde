/*
 * Built with its result code in the constructor, and nothing here changes it afterwards.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//请求权限返回: 1已授权 2未授权 4未知
public class RequestPermissionAccessResult implements Serializable {

    private int result;

    public RequestPermissionAccessResult(int result) {
        this.result = result;
    }
}

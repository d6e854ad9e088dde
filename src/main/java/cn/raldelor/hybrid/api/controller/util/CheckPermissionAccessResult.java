/*
 * The constructor is the only place result is set; it uses the codes from the class comment.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//检查权限返回: 1已授权 2未授权 4未知
public class CheckPermissionAccessResult implements Serializable {

    private int result;

    public CheckPermissionAccessResult(int result) {
        this.result = result;
    }
}

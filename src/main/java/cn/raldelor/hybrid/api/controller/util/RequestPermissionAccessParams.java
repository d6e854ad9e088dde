/*
 * Holds the int type of the permission to request, read through getType.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//请求权限参数, type 1通知 2麦克风
public class RequestPermissionAccessParams implements Serializable {

    private int type;

    public int getType() {
        return type;
    }
}

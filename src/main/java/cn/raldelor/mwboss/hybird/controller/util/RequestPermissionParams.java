/*
 * Request body for request_permission; permission holds a single name and is null until set.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import java.io.Serializable;

/**
 * Params of request_permission: one permission name.
 */
public class RequestPermissionParams implements Serializable {

    private String permission;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}

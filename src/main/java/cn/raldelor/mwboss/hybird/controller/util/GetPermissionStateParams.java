/*
 * Request body for get_permission_state, carrying a list of permission names; the list is null
 * until set.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import java.io.Serializable;
import java.util.List;

/**
 * Params of get_permission_state: the permission names (calendar, album, location, microphone, camera).
 */
public class GetPermissionStateParams implements Serializable {

    private List<String> permissions;

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}

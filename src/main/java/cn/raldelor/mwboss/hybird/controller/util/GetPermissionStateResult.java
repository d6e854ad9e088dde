/*
 * Holds the get_permission_state reply: a list pairing each requested short permission name with
 * whether all its Android permissions are granted.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import java.io.Serializable;
import java.util.List;

public class GetPermissionStateResult implements Serializable {

    /**
     * Null until setList; ExtUtilController sets an empty ArrayList before adding items.
     */
    private List<PermissionStateItem> list;

    public List<PermissionStateItem> getList() {
        return list;
    }

    public void setList(List<PermissionStateItem> list) {
        this.list = list;
    }

    public static class PermissionStateItem implements Serializable {
        private String permission;
        private boolean granted;

        public void setGranted(boolean granted) {
            this.granted = granted;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }
    }
}

package cn.raldelor.mwboss.hybird.controller.util;

import java.io.Serializable;

/**
 * Params of open_permission_setting: the action takes none.
 */
public class OpenPermissionSettingParams implements Serializable {
}

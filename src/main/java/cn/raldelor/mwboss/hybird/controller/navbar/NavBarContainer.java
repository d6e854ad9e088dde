/*
 * Adds a flag for the native back button, read by set_nav_bar_left_btntype.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

public interface NavBarContainer extends cn.raldelor.hybrid.api.controller.navigator.NavBarContainer {

    /**
     * 原生的默认返回按钮
     */
    boolean isNativeBack();
}

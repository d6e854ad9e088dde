/*
 * Copies two drawable ids from cn.raldelor.mwboss.R into public constants that code outside that
 * package can refer to.
 */
package app;

import cn.raldelor.mwboss.R;

/**
 * The drawables the hybrid pages set from code.
 */
public final class AppDrawables {

    public static final int selector_btn_foreground = R.drawable.selector_btn_foreground;
    public static final int selector_down_arrow_icon = R.drawable.selector_down_arrow_icon;

    /**
     * Private, so the class only holds constants.
     */
    private AppDrawables() {
    }
}

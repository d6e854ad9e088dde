/*
 * Copies three mipmap icon ids from cn.raldelor.mwboss.R into public constants that code outside
 * that package can refer to.
 */
package app;

import cn.raldelor.mwboss.R;

/**
 * The icons the hybrid pages set from code.
 */
public final class AppResources {

    public static final int icon_back = R.mipmap.icon_back;
    public static final int icon_close = R.mipmap.icon_close;
    public static final int icon_loading = R.mipmap.icon_loading;

    /**
     * Private, so the class only holds constants.
     */
    private AppResources() {
    }
}

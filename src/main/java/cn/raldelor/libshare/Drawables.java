/*
 * Re-exports the app's share panel background drawable id, so library code can use it without
 * importing the app's R.
 */
package cn.raldelor.libshare;

import cn.raldelor.mwboss.R;

/**
 * The drawable resources of the share panel, read from the app's R.
 */
public final class Drawables {
    public static final int share_panel_bg = R.drawable.share_panel_bg;
}

/*
 * Re-exports the app's share panel layout id, so library code can use it without importing the
 * app's R.
 */
package cn.raldelor.libshare;

import cn.raldelor.mwboss.R;

/**
 * The layout resources of the share panel, read from the app's R.
 */
public final class Layouts {
    public static final int share_panel_layout = R.layout.share_panel_layout;
}

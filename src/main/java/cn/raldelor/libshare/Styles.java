/*
 * Re-exports the app's popup animation style id, so library code can use it without importing the
 * app's R.
 */
package cn.raldelor.libshare;

import cn.raldelor.mwboss.R;

/**
 * The style resources of the share panel, read from the app's R.
 */
public final class Styles {
    public static final int PopupAnimation = R.style.PopupAnimation;
}

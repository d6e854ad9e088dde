/*
 * Gives WXEntryCallActivity a concrete subclass in this package, adding no members.
 */
package cn.raldelor.mwboss.wxapi;

import cn.raldelor.libshare.WXEntryCallActivity;

public class WXEntryActivity extends WXEntryCallActivity {
}

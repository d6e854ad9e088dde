/*
 * Gives WxPayEntryCallActivity a concrete subclass in this package, adding no members.
 */
package cn.raldelor.mwboss.wxapi;

import cn.raldelor.libpay.wxpay.WxPayEntryCallActivity;

public class WXPayEntryActivity extends WxPayEntryCallActivity {
}

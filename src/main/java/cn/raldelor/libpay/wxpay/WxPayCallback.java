/*
 * Receives a WeChat SDK response that the entry activity passes on.
 */
package cn.raldelor.libpay.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WxPayCallback {
    void onResp(BaseResp baseResp);
}

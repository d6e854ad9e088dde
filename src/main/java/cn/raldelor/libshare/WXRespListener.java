/*
 * Receives each WeChat SDK response that WXEntryCallActivity relays from onResp.
 */
package cn.raldelor.libshare;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXRespListener {
    void onResp(BaseResp resp);
}

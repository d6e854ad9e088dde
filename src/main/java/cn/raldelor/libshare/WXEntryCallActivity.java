/*
 * Passes the launching intent to a WeChat OpenSDK IWXAPI and relays each response. The API is
 * built in onCreate when a subclass's getAppId returns a non-empty id; otherwise it is built later
 * in register with the caller's id. onNewIntent reuses whichever instance exists. Each response
 * goes to the optional WXRespListener, a mini-program launch response also brings this app's
 * launcher activity forward, and the activity then finishes with no transition animation.
 */
package cn.raldelor.libshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryCallActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private WXRespListener respListener;
    private String appId;

    public void register(String appId, WXRespListener respListener) {
        this.respListener = respListener;
        // The field gets the subclass id, not the parameter. In the empty case the parameter
        // builds api, but the field stays empty.
        this.appId = getAppId();
        // Only use the given app id when no subclass supplies one
        if (TextUtils.isEmpty(this.appId)) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
            api.registerApp(appId);
            api.handleIntent(getIntent(), this);
        }
    }

    public String getAppId() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getAppId();
        if (!TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
            api.registerApp(appId);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one. If neither
        // onCreate nor register has built api, the intent is not handled.
        setIntent(intent);
        if (api != null)
            api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (respListener != null) {
            respListener.onResp(resp);
        }
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
        finish();
    }
}

/*
 * Starts a WeChat login by sending a SendAuth request that carries a fresh random state. It then
 * waits for the reply through an Application lifecycle listener. When a WXEntryCallActivity is
 * created, that listener hands it the appId and respListener, and handleAuthResponse turns the
 * reply into a call on the stored callback. A success code is passed on only when the reply's
 * state equals the last one sent. The authorizing flag makes sure the lifecycle listener is
 * registered only once per wait. The listener is removed when the entry activity or the activity
 * given to the constructor is destroyed.
 */
package cn.raldelor.libshare.wxauth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.hybrid.util.ActivityLifecycleListener;
import app.hybrid.util.EmptyUtils;
import app.hybrid.util.HashUtil;

import cn.raldelor.hybrid.core.client.social.ShareListenerHost;
import cn.raldelor.libshare.WXEntryCallActivity;
import cn.raldelor.libshare.WXRespListener;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.security.SecureRandom;

/**
 * Runs WeChat login authorization. authorize both stores the callback and sends the request.
 */
public class WxAuthManager implements ShareListenerHost {
    private IWXAPI wxApi;
    private String appId;

    private Activity activity;
    private ShareListenerHost.ShareCallback callback;
    /**
     * True while lifecycle callbacks are registered with the Application.
     */
    private boolean authorizing;
    /**
     * State of the latest request. A reply must echo it back to count as success.
     */
    private String state;


    public WxAuthManager(Activity context, String appId, IWXAPI wxApi) {
        activity = context;
        this.appId = appId;
        this.wxApi = wxApi;
    }

    @Override
    public void authorize(ShareListenerHost.ShareCallback callback) {
        // Stored before any check, so the failure paths below report through it. A new call
        // replaces the callback of any earlier request that is still pending.
        this.callback = callback;
        // A missing wxApi throws instead of calling onFailure, even though the callback is already
        // stored.
        if (EmptyUtils.isEmpty(wxApi)) {
            throw new IllegalArgumentException("请先调用方法setAppId(String appId)设置appId");
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您的设备未安装微信", Toast.LENGTH_SHORT).show();
            if (this.callback != null) {
                this.callback.onFailure();
            }
            return;
        }
        // Regenerated on every call, so replies that carry an older state no longer match.
        state = generateState();
        SendAuth.Req authReq = new SendAuth.Req();
        authReq.scope = "snsapi_userinfo";
        authReq.state = state;
        if (wxApi.sendReq(authReq)) {
            // Guards against registering the same lifecycle listener twice when authorize is
            // called again before the wait ends.
            if (!authorizing) {
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                authorizing = true;
            }
        } else if (this.callback != null) {
            // Not sent: no reply will come, so the callback gets onFailure as when WeChat is missing.
            this.callback.onFailure();
        }
    }

    private String generateState() {
        // A random 64-bit value, turned into its decimal text, whose bytes are passed through
        // HashUtil.digest to form the state.
        String orgin = String.valueOf(new SecureRandom().nextLong());
        return HashUtil.digest(orgin.getBytes());
    }

    private ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof WXEntryCallActivity) {
                ((WXEntryCallActivity) activity).register(appId, respListener);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying either the entry activity or the starting activity ends the wait. If the
            // starting activity goes first, an entry activity created later is not registered.
            if (activity instanceof WXEntryCallActivity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                authorizing = false;
            } else if (activity == WxAuthManager.this.activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                authorizing = false;
            }
        }
    };

    private WXRespListener respListener = new WXRespListener() {
        @Override
        public void onResp(BaseResp baseResp) {
            handleAuthResponse(baseResp);
        }
    };

    /**
     * 处理微信授权结果
     */
    private void handleAuthResponse(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                // An empty or mismatched state drops the reply without calling any callback
                // method.
                if (!TextUtils.isEmpty(state) && state.equals(authResp.state)) {
                    if (callback != null) {
                        callback.onSuccess(authResp.code);
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (callback != null) {
                    callback.onFailure();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            default:
                // Any other code is only logged, and the callback is not called.
                Log.d("授权结果", "微信授权结果：errCode=" + baseResp.errCode + "|errStr=" + baseResp.errStr);
                break;
        }
    }
}

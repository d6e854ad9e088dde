package cn.raldelor.libpay.wxpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.hybrid.util.ActivityLifecycleListener;
import app.upload.UploadCallback;

import cn.raldelor.libshare.WXEntryCallActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxWebviewOpener {

	private IWXAPI api;
	private Activity activity;
	private String appId;
	private UploadCallback listener;
	
	private String url;

	/**
	 * Static, so one flag is shared by every instance of this class.
	 */
	private static boolean pendingResume;

	/**
	 * registered is true while lifecycleCallback is on the application. resumed becomes true once
	 * the entry activity takes the callback, so the caller's resume does not unregister early.
	 */
	private boolean registered;
	private boolean resumed;
	public WxWebviewOpener(Activity activity, String appId, String url, UploadCallback listener) {
		this.activity = activity;
		this.appId = appId;
		this.url = url;
		this.listener = listener;
		createApi();
	}
	/**
	 * Runs from the constructor, so api is set before openWebview.
	 */
	private void createApi(){
		this.api = WXAPIFactory.createWXAPI(activity, null);
		this.api.registerApp(appId);
	}
	/**
	 * 打开微信内置浏览器
	 */
	public void openWebview() {

		// Without WeChat, the message goes to onFailure, or to a toast when there is no listener.
		// No request is sent.
		if (!api.isWXAppInstalled()) {
			if (listener != null) {
				listener.onFailure("微信客户端没有安装!");
			} else {
				Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// 打开用户支付的页面
		final OpenWebview.Req req = new OpenWebview.Req();
		req.url = url;

		final boolean reqResult = api.sendReq(req);
		// Register only if the request went out and only once, so repeated calls never add the
		// listener twice.
		if (reqResult && !registered) {
			//注册微信方法的回调
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
			registered = true;
		} else if (!reqResult && listener != null) {
			// Not sent, so no answer will come: reported as a failure.
			listener.onFailure("调起微信失败");
		}
		// True only when the request was sent, so the caller's resume without an answer reports an
		// unknown result.
		WxWebviewOpener.pendingResume = reqResult;
	}

	private WxPayCallback respCallback = new WxPayCallback() {
		@Override
		public void onResp(BaseResp baseResp) {
			handleResp(baseResp);
		}
	};
	private ActivityLifecycleListener lifecycleCallback = new ActivityLifecycleListener() {
		@Override
		public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
			// Hands the app id and the response callback to the entry activity as it is created.
			if (activity instanceof WxPayEntryCallActivity) {
				((WxPayEntryCallActivity)activity).setupPayCallback(appId, respCallback);
				resumed = true;
			} else if (activity instanceof WXEntryCallActivity) {
				// WeChat answers the web view request at the app's WXEntryActivity, the share library's entry.
				((WXEntryCallActivity) activity).register(appId, respCallback::onResp);
				resumed = true;
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Destroying the entry activity or the calling activity ends the session. The listener
			// is removed and both flags are reset.
			if (activity instanceof WxPayEntryCallActivity || activity instanceof WXEntryCallActivity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
				registered = false;
				resumed = false;
			} else if (activity == WxWebviewOpener.this.activity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
				registered = false;
				resumed = false;
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// The caller resumed without an entry activity being created, so no response is coming
			// and listening stops.
			if (activity == WxWebviewOpener.this.activity && !resumed) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
				registered = false;

				if (pendingResume) {
					WxWebviewOpener.pendingResume = false;
					if (listener != null) {
						listener.onResultUnknown();
					}
				}
			}
		}
	};
	private void handleResp(BaseResp baseResp) {
		// Cancel goes to onCancel, ERR_OK to onSuccess, and every other code to onFailure with
		// errStr.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:        //支付取消
				if (listener != null) {
					listener.onCancel();
				}
				break;
			case BaseResp.ErrCode.ERR_OK:         //支付成功
				if (listener != null) {
					listener.onSuccess();
				}
				break;
			default:            //支付失败
				if (listener != null) {
					listener.onFailure(baseResp.errStr);
				}
				break;
		}
	}
}

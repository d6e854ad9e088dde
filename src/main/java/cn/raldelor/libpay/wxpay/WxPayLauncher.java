package cn.raldelor.libpay.wxpay;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.hybrid.util.ActivityLifecycleListener;
import app.upload.UploadCallback;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayLauncher {
	private IWXAPI api;
	private Activity activity;
	private String appId;

	private WxPayEntity payEntity;
	
	private UploadCallback listener;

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

	/**
	 * 实例化 WxPay对象
	 * @param activity
	 * @param entity
	 */
	public WxPayLauncher(Activity activity, String appId, WxPayEntity entity, UploadCallback listener) {
		this.activity = activity;
		this.payEntity = entity;
		this.appId = appId;
		this.listener = listener;
		createApi();
	}

	private void createApi(){
		this.api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
		this.api.registerApp(appId);
	}

	public void pay() {
		// With WeChat missing and a listener set, the message goes to onFailure and nothing is
		// sent. With no listener, the request is still built and sent.
		if (!api.isWXAppInstalled()) {
			if (listener != null) {
				listener.onFailure("微信客户端没有安装!");
				return;
			}
		}
		// 微信支付
		final PayReq req = new PayReq();
		// Every request field is copied from payEntity.
		req.appId = payEntity.getAppid();
		req.partnerId = payEntity.getPartnerid();
		req.prepayId = payEntity.getPrepayid();
		req.nonceStr = payEntity.getNoncestr();
		req.timeStamp = payEntity.getTimestamp();
		req.packageValue = payEntity.getPackages();
		req.sign = payEntity.getSign();

		final boolean reqResult = api.sendReq(req);
		// Register only if the request went out and only once, so repeated pay calls never add the
		// listener twice.
		if (reqResult && !registered) {
			//注册微信方法的回调
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
			registered = true;
		} else if (!reqResult && listener != null) {
			// Not sent, so no answer will come: reported as a failure.
			listener.onFailure("调起微信失败");
		}
		// Set after every attempt: true only when the request was sent, so the caller's resume
		// without an answer reports an unknown result.
		WxPayLauncher.pendingResume = reqResult;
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
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Destroying the entry activity or the calling activity ends the session. The listener
			// is removed and both flags are reset.
			if (activity instanceof WxPayEntryCallActivity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
				registered = false;
				resumed = false;
			} else if (activity == WxPayLauncher.this.activity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
				registered = false;
				resumed = false;
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// The caller resumed without an entry activity being created, so no response is coming
			// and listening stops.
			if (activity == WxPayLauncher.this.activity && !resumed) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
				registered = false;

				if (pendingResume) {
					WxPayLauncher.pendingResume = false;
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
		case BaseResp.ErrCode.ERR_USER_CANCEL:		//支付取消
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case BaseResp.ErrCode.ERR_OK: 		//支付成功
			if (listener != null) {
				listener.onSuccess();
			}
			break;
		default: 			//支付失败
			if (listener != null) {
				listener.onFailure(baseResp.errStr);
			}
			break;
		}
	}
}

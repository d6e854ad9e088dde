/*
 * Base for the activity WeChat opens to return a result. It hands the incoming intent to the
 * WeChat SDK, which calls back onResp; onResp passes the response to a registered WxPayCallback or
 * relaunches the app, then finishes. The app id comes from a subclass's getAppId, and when that is
 * empty, setupPayCallback creates the API with an id supplied by the caller instead. The api is
 * set only by onCreate or setupPayCallback, and onNewIntent relies on one of them having run.
 */
package cn.raldelor.libpay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 需要这样配置
 *
 * 1,新建一个包名为：wxapi的包，同时新建2个类：WXEntryActivity继承于WxPayEntryCallActivity
 *
    public class WXEntryActivity extends WxPayEntryCallActivity{
        @Override
        public String getAppId() {
        return "your app id";
        }
    }
 *
 * 2，配置支付（需要配置支付的用户自行完成）和分享的清单文件：
 *
 *   <activity
            android:name=".wxapi.WXEntryActivity"
            android:exported="true"
            android:launchMode="singleTop">
                <intent-filter>
                <action android:name="android.intent.action.VIEW"/>
                <category android:name="android.intent.category.DEFAULT"/>
                <data android:scheme="your_wx_app_id"/>
              </intent-filter>
  </activity>
 */


public abstract class WxPayEntryCallActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private String appId;
	private WxPayCallback payCallback;
	/**
	 * Also keeps the callback when getAppId is non-empty, in which case onCreate does the API
	 * setup and intent handling.
	 */
	void setupPayCallback(String appId,WxPayCallback callback){
		this.payCallback = callback;
		this.appId = getAppId();
		// 子类未提供appId时使用传入的appId
		if (TextUtils.isEmpty(this.appId)) {
			this.api = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
			this.api.handleIntent(getIntent(), this);
		}
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getAppId();
		if (!TextUtils.isEmpty(appId)) {
			api = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Replaces the stored intent so that later getIntent calls see the newest one.
			setIntent(intent);
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (payCallback != null) {
			payCallback.onResp(baseResp);
		} else {
			// With no callback registered, the response is dropped and the app's launch activity
			// is started instead.
			final PackageManager pm = getPackageManager();
			final Intent launch = pm.getLaunchIntentForPackage(getPackageName());
			startActivity(launch);
		}
		finish();
	}
	public String getAppId(){
		//这个方法需要有继承他的用户自行覆盖。
		return null;
	}
}

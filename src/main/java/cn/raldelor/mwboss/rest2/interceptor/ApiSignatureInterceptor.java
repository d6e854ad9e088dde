/*
 * Fills in the SignatureInterceptor hooks for this app: the base URL from RetrofitProvider, and
 * client fields sent both in JSON bodies and as headers.
 */
package cn.raldelor.mwboss.rest2.interceptor;

import android.os.Build;

import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.DeviceIdUtil;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.UserCache;

import java.util.Map;

/**
 * 请求拦截器，主要是对http请求在url、header上动手脚，方便统一规矩测试与生产环境下的请求
 */
public class ApiSignatureInterceptor extends SignatureInterceptor {
	/**
	 * 提供baseUrl
	 *
	 * @return
	 */
	@Override
	public String getBaseUrl() {
		return RetrofitProvider.getBaseUrl();
	}

	@Override
	public void addBodyParams(Map<String, Object> params) {
		// These go in before the request's own JSON fields, so a body key with the same name, e.g.
		// "v", replaces the value set here.
		params.put("v", "2.0");
		BossApplication bApp = BossApplication.getApp();
		if (UserCache.isLoggedIn(bApp)) {
			params.put("token", UserCache.getToken(bApp));
		}
		params.put("machine", Build.MODEL + " " + Build.VERSION.RELEASE);
		params.put("version", DialogUtils.AppExit.getVersionName(bApp));
		params.put("os_version", Build.VERSION.RELEASE);
	}

	@Override
	public void addHeaders(Map<String, String> headers) {
		BossApplication bApp = BossApplication.getApp();
		if (UserCache.isLoggedIn(bApp)) {
			headers.put("token", UserCache.getToken(bApp));
		}
		headers.put("machine", Build.MODEL + " " + Build.VERSION.RELEASE);
		headers.put("version", DialogUtils.AppExit.getVersionName(bApp));
		headers.put("v", "2.0");
		headers.put("os_version", Build.VERSION.RELEASE);
		// Only headers carry deviceid; the token appears in both places only while a user is
		// logged in.
		headers.put("deviceid", DeviceIdUtil.getDeviceId(BossApplication.getApp()));
	}
}

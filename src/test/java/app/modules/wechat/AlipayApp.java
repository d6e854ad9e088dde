package app.modules.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

import java.util.Map;

/**
 * The Alipay app as the Alipay SDK finds it (read from the SDK's classes): package com.eg.android.AlipayGphone, and its pay
 * service bound by the action "com.eg.android.AlipayGphone.IAlixPay", which takes the order and answers with the result
 * string ("resultStatus={..};memo={..};result={..}") that the user's choice in Alipay gives.
 */
public final class AlipayApp extends IAlixPay.Stub {
    public static final String PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Returned as is by pay02, Pay and prePay; the test sets it before each payment.
     */
    public String answer;
    /**
     * Holds the last order passed to pay02 or Pay; prePay does not change it.
     */
    public String order;

    public static AlipayApp install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "10.5.0";
        info.versionCode = 999;
        info.signatures = new Signature[] {new Signature("3082")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        AlipayApp service = new AlipayApp();
        // bindService with this exact action and package then connects to this stub under the
        // PayService component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(PACKAGE + ".IAlixPay").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".PayService"), service);
        return service;
    }

    /**
     * Both pay entry points behave the same way, so the test passes whichever one the SDK calls.
     */
    @Override public String pay02(String order, Map extras) { this.order = order; return answer; }
    @Override public String Pay(String order) { this.order = order; return answer; }
    @Override public String prePay(String order) { return answer; }
    @Override public String test() { return ""; }
    @Override public void registerCallback(IRemoteServiceCallback callback) {}
    @Override public void unregisterCallback(IRemoteServiceCallback callback) {}
    @Override public void registerCallback03(IRemoteServiceCallback callback, String biz, Map extras) {}
    @Override public void r03(String biz, String action, Map extras) {}
    @Override public void deployFastConnect() {}
    @Override public boolean manager(String command) { return false; }
    /**
     * The value the SDK reads when it asks for the service version.
     */
    @Override public int getVersion() { return 3; }
}

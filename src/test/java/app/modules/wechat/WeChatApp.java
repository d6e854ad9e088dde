/*
 * Makes a Robolectric test device look as if WeChat were installed, and builds the intent WeChat
 * would send back to the app. install registers a package whose signature is read by reflection
 * from the OpenSDK's own constant, so the test follows whatever certificate the SDK compares.
 * answer packs a BaseResp into extras together with the message fields the SDK's handleIntent
 * checks. Call install before the app asks the SDK about WeChat; answer is used after the app has
 * sent its request.
 */
package app.modules.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;

/**
 * The WeChat app as the OpenSDK looks for it (read from the SDK's classes): package com.tencent.mm signed with the certificate
 * the SDK compares (WXApiImplComm.WX_APP_SIGNATURE, read from the SDK), its OPEN_SDK_VERSION and pay entry meta-data; and the
 * answer intent WeChat sends back to the app's entry activity, with the token and checksum the SDK's handleIntent verifies.
 */
public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    public static void install(Application app) throws Exception {
        // getDeclaredField with setAccessible reaches the non-public constant; if the field is
        // renamed, install throws NoSuchFieldException instead of installing an unsigned package.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        // This SDK_INT is the same value that answer sends as _mmessage_sdkVersion.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to the app's entry activity (".wxapi.WXEntryActivity" or ".wxapi.WXPayEntryActivity"). */
    public static Intent answer(Application app, String entry, BaseResp resp) {
        Bundle extras = new Bundle();
        // resp writes its own fields first, and the _mmessage extras are added to the same intent
        // after them.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent().setClassName(app.getPackageName(), app.getPackageName() + entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, PACKAGE))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

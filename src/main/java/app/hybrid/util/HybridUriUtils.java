/*
 * Reads page-opening options from URIs whose host is "wireless". Flags such as login,
 * navBarHidden, target and showloading are query parameters, and resolveUrl turns the Base64 url
 * parameter into the address to load according to the protocol parameter. Every check starts with
 * isWirelessUrl, so any other host yields false, and resolveUrl returns such a URI's string
 * unchanged.
 */
package app.hybrid.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import cn.raldelor.hybrid.core.protocol.HybridBridge;

public final class HybridUriUtils {

    /**
     * 修复base64，加号URLEncode解码后变成空格
     */
    private static String fixBase64(String originalInput) {
        // Both replacements map to '+', and they run before Base64 decoding in resolveUrl.
        return originalInput.replace("Y-B", "+").replace(" ", "+");
    }

    /**
     * 判断是否是http请求
     */
    public static boolean isHttpUrl(Uri uri) {
        return EmptyUtils.isNotEmpty(uri) && (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https"));
    }

    /**
     * 获取是否登陆参数
     *
     * @param uri 链接
     * @return 是否登陆
     */
    public static boolean isLoginRequired(Uri uri) {
        // Only the exact value "1" counts, so login=true gives false.
        return isWirelessUrl(uri) && TextUtils.equals(uri.getQueryParameter("login"), "1");
    }


    /**
     * 获取是否隐藏导航栏
     */
    public static boolean isNavBarHidden(Uri uri) {
        return isWirelessUrl(uri) && TextUtils.equals(uri.getQueryParameter("navBarHidden"), "1");
    }

    /**
     * 获取target字段
     */
    public static boolean isCurrentTarget(Uri uri) {
        return isWirelessUrl(uri) && TextUtils.equals(uri.getQueryParameter("target"), "current");
    }

    /**
     * 获取标准的url链接
     */
    public static String resolveUrl(Uri uri) {
        // Only the host decides this, not the scheme.
        if (!isWirelessUrl(uri)) {
            return uri.toString();
        }

        String urlBase64Value = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(urlBase64Value)) {
            byte[] urlBytes = Base64.decode(fixBase64(urlBase64Value), Base64.DEFAULT);
            String urlWithProtocol = new String(urlBytes, Charset.forName("utf-8"));
            if (isNativeProtocol(uri)) {
                return String.format("%s://%s", HybridBridge.getAppUrlScheme(), urlWithProtocol);
            } else if (isFileProtocol(uri)) {
                return "file:///android_asset/" + urlWithProtocol;
            } else if (isWebProtocol(uri)) {
                return urlWithProtocol;
            }
        }
        return uri.toString();
    }

    /**
     * 判断是否是file协议
     */
    public static boolean isFileProtocol(Uri uri) {
        String type = uri.getQueryParameter("protocol");
        return isWirelessUrl(uri) && (TextUtils.equals(type, "file"));
    }

    /**
     * 是否是新页面打开
     */
    public static boolean isNewTarget(Uri uri) {
        // protocol=native also counts as a new target, even without target=new.
        return isWirelessUrl(uri) && (TextUtils.equals(uri.getQueryParameter("target"), "new") || isNativeProtocol(uri));
    }

    /**
     * 是否是原生协议
     */
    public static boolean isNativeProtocol(Uri uri) {
        String nativeProtocol = uri.getQueryParameter("protocol");
        return isWirelessUrl(uri) && TextUtils.equals(nativeProtocol, "native");
    }

    /**
     * 是否是h5自带的协议
     */
    public static boolean isWebProtocol(Uri uri) {
        String nativeProtocol = uri.getQueryParameter("protocol");
        return isWirelessUrl(uri) && TextUtils.equals(nativeProtocol, "web");
    }

    public static boolean isShowLoading(Uri uri) {
        return isWirelessUrl(uri) && TextUtils.equals(uri.getQueryParameter("showloading"), "1");
    }

    public static boolean isWirelessUrl(Uri uri) {
        // Exact host match; the scheme and path are ignored.
        return uri != null && TextUtils.equals(uri.getHost(), "wireless");
    }

}

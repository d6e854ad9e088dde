/*
 * Decides whether a WebView request should be intercepted, using a rules map keyed by host. Each
 * host key lists file extensions to intercept, and the special key "webPage" lists the page hosts
 * allowed to intercept at all. A request passes only if its host has rules, the page host is
 * listed under "webPage", it is not the excluded log URL, and its extension (from the URL or,
 * failing that, the Accept header) is in the host's list.
 */
package app.hybrid.model;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 匹配器
public class ResourceMatcher {

    /**
     * Set once by create and only read afterwards; a null or empty map makes shouldIntercept
     * return false.
     */
    private Map<String, List<String>> rules;

    // private constructor
    private ResourceMatcher() {
    }

    public boolean shouldIntercept(
            @NonNull Uri pageUri,
            @NonNull Uri uri,
            Map<String, String> headers
    ) {
        try {
            if (rules == null || rules.isEmpty()) {
                return false;
            }
            String linkHost = uri.getHost();
            final List<String> targetFiles = rules.get(linkHost);
            if (targetFiles == null || targetFiles.isEmpty()) {
                return false;
            }
            // "webPage" sits in the same map as the host keys, so a host literally named webPage
            // would share its list.
            final List<String> webpageApps = rules.get("webPage");
            String webpageHost = pageUri.getHost();
            if (webpageApps == null || !webpageApps.contains(webpageHost)) {
                return false;
            }
            String link = uri.toString();
            // 日志请求不拦截
            if (link.contains("mwlog/hm.gif")) {
                return false;
            }
            // The extension comes from the URL path, e.g. a link ending in "/app.png?v=1" yields
            // "png", which must appear in the host's list.
            String targetExt = MimeTypeMap.getFileExtensionFromUrl(link);
            if (!TextUtils.isEmpty(targetExt) && targetFiles.contains(targetExt)) {
                return true;
            }
            // Only URLs with no extension fall back to the Accept header; a URL whose extension is
            // not listed returns false without checking headers.
            if (TextUtils.isEmpty(targetExt) && headers != null) {
                String accept = headers.get("Accept");
                if (accept != null) {
                    Pattern p = Pattern.compile("[a-z]{2,}/[a-z.-]{2,}");
                    Matcher m = p.matcher(accept);
                    while (m.find()) {
                        String mimeType = m.group();
                        String mimeTypeExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (!TextUtils.isEmpty(mimeTypeExt) && targetFiles.contains(mimeTypeExt)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception ignored) {
            // ignored
        }
        return false;
    }

    // 工厂模式创建对象->等同于创建实例
    public static ResourceMatcher create(Map<String, List<String>> rules) {
        ResourceMatcher matcher = new ResourceMatcher();
        matcher.rules = rules;
        return matcher;
    }
}

/*
 * Generic base for WebView error payloads tagged web, with url, message and an error whose type E
 * each subclass chooses through its nested Error class.
 */
package cn.raldelor.mwboss.report.bean.web;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.raldelor.hybrid.core.view.HybridWebView;
import cn.raldelor.mwboss.report.bean.LogData;

import java.io.Serializable;

/**
 * 监控后台需要的错误日志数据格式
 */
public class WebBaseLogData<E> extends LogData implements Serializable {

    public WebBaseLogData() {
        super(WEB);
    }

    public String url;

    public E error;
    public String errorMsg;

    /**
     * Returns the HybridWebView's page tag when it is non-empty, otherwise other_page; any other
     * WebView, null included, gives other_page. The named case returns the same value as the
     * default.
     */
    public static String genPageType(WebView webView) {
        String pageTypeRet = "other_page";
        if (webView instanceof HybridWebView) {
            final HybridWebView mWeb = (HybridWebView) webView;
            String pageType = mWeb.getPageTag();
            if (!TextUtils.isEmpty(pageType)) {
                switch (pageType) {
                    case "page_supercontroller":
                        pageTypeRet = "page_supercontroller";
                        break;
                    default:
                        pageTypeRet = pageType;
                }
            }
        }
        return pageTypeRet;
    }


    @Override
    public String getType() {
        return WEB;
    }
}

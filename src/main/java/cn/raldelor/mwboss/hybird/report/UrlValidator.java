/*
 * Checks the URL carried by a web-view message. When it is null or empty and the message has an
 * activity, it logs a webview_url_invalid report with a page type. In every case the URL is then
 * passed on.
 */
package cn.raldelor.mwboss.hybird.report;

import android.app.Activity;
import android.text.TextUtils;

import app.report.MonitorReporter;
import app.webview.MessageCallback;
import cn.raldelor.mwboss.activity.MainActivity;
import cn.raldelor.mwboss.report.bean.web.WebUrlInvalidLogData;

/**
 * @Description: 检查url是否正常，如果url为空则上报
 */
public class UrlValidator implements MessageCallback {

    @Override
    public void onMessage(Message2 msg) throws Exception {
        String url = msg.getUrl();
        if (TextUtils.isEmpty(url)) {
            WebUrlInvalidLogData logData = new WebUrlInvalidLogData();
            logData.errorMsg = "webview_url_invalid";
            WebUrlInvalidLogData.Error error = new WebUrlInvalidLogData.Error();
            Activity activity = msg.getActivity();
            if (null != activity) {
                // Page type rules: a MainActivity reports the message tag. Another activity
                // reports page_supercontroller for any tag other than page_supercontroller, and
                // other_page when the tag is page_supercontroller.
                if (activity instanceof MainActivity) {
                    error.className = msg.tag();
                    logData.page_type = msg.tag();
                } else if (!TextUtils.equals("page_supercontroller", msg.tag())) {
                    error.className = "page_supercontroller";
                    logData.page_type = "page_supercontroller";
                } else {
                    error.className = "other_page";
                    logData.page_type = "other_page";
                }
                logData.error = error;
                MonitorReporter.log(logData);
            }
        }
        // The URL proceeds even when it is empty or when nothing was logged.
        msg.proceed(url);
    }
}

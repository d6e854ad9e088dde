/*
 * Receives resource load results as a map and forwards only those whose "type" is "type_failed" to
 * MonitorReporter, tagged webview_static_resource_exception, with the "viewUrl" value as the page
 * URL and the whole map as the error detail.
 */
package cn.raldelor.mwboss.hybird;

import android.text.TextUtils;

import app.hybrid.model.ResponseListener;
import app.report.MonitorReporter;

import cn.raldelor.mwboss.report.bean.web.WebBaseLogData;

import java.util.Map;

public class HybridResourceErrorListener implements ResponseListener {

    public HybridResourceErrorListener() {
    }

    @Override
    public void report(Map<String, Object> data) {
        // A missing "type" casts to null and is ignored by TextUtils.equals; a non-String value
        // would throw ClassCastException here.
        if (TextUtils.equals((String) data.get("type"), "type_failed")) {
            WebBaseLogData log = new WebBaseLogData();
            log.errorMsg = "webview_static_resource_exception";
            log.url = (String) data.get("viewUrl");
            log.error = data;
            MonitorReporter.log(log);
        }
    }
}

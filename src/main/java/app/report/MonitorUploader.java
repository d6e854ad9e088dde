/*
 * Sends one batch of queued report data to the server as a signed form holding the raw message,
 * blocks on the Retrofit call and reports success from the HTTP status.
 */
package app.report;

import app.hybrid.util.HashUtil;

import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.report.ReportUploader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class MonitorUploader implements ReportUploader {


    @Override
    public boolean upload(String tag, String message) throws IOException {
        long jsonSize = message.getBytes().length / 1024;
        Map<String, Object> params = new HashMap<>();
        params.put("value", message);
        // The signature is the digest of the message followed by a fixed string.
        params.put("sign", HashUtil.digest((message + "bXdieWRhZG1pbg==").getBytes()));
        Response result = RetrofitProvider.getApi().reportLog(params).execute();
        DialogUtils.Logger.log("ReportResult: jsonSize: " + jsonSize + "KB");
        DialogUtils.Logger.log("ReportResult: " + (result == null ? null : result.toString()));
        return result.isSuccessful();
    }

}

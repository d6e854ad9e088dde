package cn.raldelor.report;

import java.io.IOException;

/**
 * 上报埋点数据
 */
public interface ReportUploader {

    /**
     * 上报单个埋点数据
     * 执行逻辑在后台线程，不用另外开线程来执行
     */
    boolean upload(String tag, String json) throws IOException;

}

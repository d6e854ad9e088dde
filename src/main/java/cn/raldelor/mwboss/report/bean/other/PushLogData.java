/*
 * Push-receipt payload sharing the other tag, so getType cannot tell it from OtherLogData.
 */
package cn.raldelor.mwboss.report.bean.other;

import cn.raldelor.mwboss.report.bean.LogData;

/**
 * 推送接收 日志
 */

public class PushLogData extends LogData {

    public PushLogData() {
        super(OTHER);
    }

    public String errorMsg;//错误
    public String message; // 推送消息内容
}

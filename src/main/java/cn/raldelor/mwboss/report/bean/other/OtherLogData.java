/*
 * Catch-all payload tagged other, holding a message and an untyped error.
 */
package cn.raldelor.mwboss.report.bean.other;

import cn.raldelor.mwboss.report.bean.LogData;

/**
 * 无明确api各自的日志分类
 */
public class OtherLogData extends LogData {

    public OtherLogData() {
        super(OTHER);
    }

    public String errorMsg;//错误
    public Object error; //类型不确定
}

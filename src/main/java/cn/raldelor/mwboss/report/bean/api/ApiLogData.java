/*
 * Payload for a failed HTTP call, tagged api by the constructor; ApiLogDataHelper.report fills all
 * six fields, and headers, params or response may be empty or null.
 */
package cn.raldelor.mwboss.report.bean.api;

import cn.raldelor.mwboss.report.bean.LogData;

import java.io.Serializable;
import java.util.Map;

/**
 * 接口请求日志数据
 */

public class ApiLogData extends LogData implements Serializable {

    public ApiLogData() {
        super(API);
    }

    public String url;
    public Map<String, Object> headers;//请求头
    public Map<String, Object> params;//请求参数
    public Map<String, Object> response;//响应
    public String errorMsg;//错误描述信息 默认为空
    public Object error;//详细的错误描述信息
}

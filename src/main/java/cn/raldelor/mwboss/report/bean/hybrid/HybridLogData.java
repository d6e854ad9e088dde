package cn.raldelor.mwboss.report.bean.hybrid;

import cn.raldelor.mwboss.report.bean.LogData;

import java.io.Serializable;
import java.util.Map;

/**
 * hybrid bridge调用错误的错误信息  不同bridge api的错误日志上报结构是不同的
 *
 * @param <T> 特定bridge api的错误结构类型
 */

public class HybridLogData<T> extends LogData implements Serializable {

    public HybridLogData() {
        super(HYBRID);
    }

    /**
     * Returns HYBRID no matter what the constructor stored.
     */
    @Override
    public String getType() {
        return HYBRID;
    }

    public String url;
    /**
     * Generic so each bridge api can attach its own error shape, such as Error below.
     */
    public T error; //api 类型的不确定
    public String errorMsg;

    public static class Error implements Serializable {
        public String moudle;//模块
        public String method;//方法
        public String callback;//js回调
        public Map<String, Object> apiParams; //hybrid bridge调用参数

    }

}

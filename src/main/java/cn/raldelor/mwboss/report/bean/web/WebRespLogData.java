/*
 * Web payload for a failed page load, recording the HTTP code, a description and the failing URL.
 */
package cn.raldelor.mwboss.report.bean.web;

import java.io.Serializable;

public class WebRespLogData extends WebBaseLogData<WebRespLogData.Error> {


    public static class Error implements Serializable {
        //        url 返回的http响应代码。

        public int code;

        //        error 错误描述 默认为空
        public String description;
        public String failingUrl;

    }

}

/*
 * Web payload for an invalid URL, recording a call stack and the page's class name.
 */
package cn.raldelor.mwboss.report.bean.web;

import java.io.Serializable;

public class WebUrlInvalidLogData extends WebBaseLogData<WebUrlInvalidLogData.Error> {

    public static class Error implements Serializable {
        public String callstack; //调用堆栈
        public String className; //页面类

    }

}

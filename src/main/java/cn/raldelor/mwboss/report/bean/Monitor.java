/*
 * Serializable envelope for one monitoring record: time, metrics and module strings, an untyped
 * logData payload, and nested device and user sections, all public fields with no logic.
 */
package cn.raldelor.mwboss.report.bean;

import java.io.Serializable;

/**
 * 与moniter约定的数据格式
 */

public class Monitor implements Serializable{
    public String gtime;
    public Object logData;
    public String metrics;
    public String module;
    /**
     * Inside this class the nested System shadows java.lang.System, so any code here naming System
     * means this type.
     */
    public System system;
    public Userinfo userinfo;

    public static class System implements Serializable {
        public String apiVer;
        public int appBuild;
        public String appVer;
        public String deviceToken;
        public String deviceid;
        public String hybVer;
        public String model;
        public String net;
        public String sysInfo;
    }

    public static class Userinfo implements Serializable{
        public String phone;
        public String sessionid;
        public String userid;
    }
}

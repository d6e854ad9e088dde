/*
 * Carries one app lifecycle state string, usually one of the three APP_STATE constants below.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class AppTrace implements Serializable{

    public static final String APP_STATE_START = "start";//启动
    public static final String APP_STATE_WEAKUP = "weakup";//解锁
    public static final String APP_STATE_BACKGROUND = "background";//退后台

    /**
     * Not checked against the constants; any string is kept as given, and the no-argument
     * constructor leaves it null.
     */
    private String appState;

    public String getAppState() {
        return appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public AppTrace(String appState) {
        this.appState = appState;
    }

    public AppTrace() {
    }
}

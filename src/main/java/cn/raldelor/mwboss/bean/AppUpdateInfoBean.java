/*
 * Read-only record of the newest release. There are no setters, so values arrive only when
 * something writes the fields directly, as reflection-based deserializers do.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

/**
 * The latest app version: code and name, release notes, download url, and force (1 = the update
 * is mandatory).
 */
public class AppUpdateInfoBean implements Serializable {

    /**
     * Stays 0 when not filled.
     */
    private int verCode;
    private String verName;
    private String description;
    private int force;
    private String url;

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getDescription() {
        return description;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Holds build and environment settings: a version number, production and test API hosts, and flags
 * for web caching, test mode, https and Stetho. getCurApi combines the test and https flags with
 * the two host fields to build one base address.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    private int versionCode;
    /**
     * Host part only, without a scheme; getCurApi adds the scheme in front.
     */
    private String apiPro;
    private String apiTest;
    private boolean webCache;
    private boolean test;
    private boolean https;
    private boolean stetho;

    public String getApiPro() {
        return apiPro;
    }

    public String getApiTest() {
        return apiTest;
    }

    public String getCurApi() {
        String api = test ? apiTest : apiPro;
        return (https ? "https" : "http") + "://" + api;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isStetho() {
        return stetho;
    }

    public boolean isTest() {
        return test;
    }

    public boolean isWebCache() {
        return webCache;
    }

    public void setApiPro(String apiPro) {
        this.apiPro = apiPro;
    }

    public void setApiTest(String apiTest) {
        this.apiTest = apiTest;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setStetho(boolean stetho) {
        this.stetho = stetho;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setWebCache(boolean webCache) {
        this.webCache = webCache;
    }
}

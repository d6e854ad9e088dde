/*
 * Plain serializable holder for three strings (an app URL scheme, a version and a version
 * description), filled through setters and read through getters with no checks.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

public class GetHybridInfoResult implements Serializable {

    /**
     * Each field is null until set, and the setters store null or empty values unchanged.
     */
    private String appUrlScheme;
    private String version;
    private String versionDescription;


    public String getAppUrlScheme() {
        return appUrlScheme;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDescription() {
        return versionDescription;
    }


    public void setAppUrlScheme(String appUrlScheme) {
        this.appUrlScheme = appUrlScheme;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }
}

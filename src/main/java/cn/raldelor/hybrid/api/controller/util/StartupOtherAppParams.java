/*
 * Holds a url and a packageName for opening another app; either may be null when unset.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//打开其他应用参数
public class StartupOtherAppParams implements Serializable {

    private String url;
    private String packageName;

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }
}

/*
 * Base for report payloads: the constructor fixes a category tag, one of the constants below,
 * which getType returns; page_type is a public field that callers set.
 */
package cn.raldelor.mwboss.report.bean;

import java.io.Serializable;

public class LogData implements Serializable {

    private String type;

    public LogData(String type) {
        this.type = type;
    }

    public String page_type;


    public static final String WEB = "web";
    public static final String HYBRID = "hybrid";
    public static final String NATIVE = "native";
    public static final String API = "api";
    public static final String OTHER = "other";

    public String getType() {
        return type;
    }
}

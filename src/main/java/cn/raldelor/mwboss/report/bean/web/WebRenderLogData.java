/*
 * Web payload whose error records whether rendering crashed, a description, and free and used
 * memory as strings.
 */
package cn.raldelor.mwboss.report.bean.web;

import java.io.Serializable;

public class WebRenderLogData extends WebBaseLogData<WebRenderLogData.Error> {

    public static class Error implements Serializable {

        public boolean crash;
        public String description;
        public String freeMemory;
        public String usedMemory;
    }

}

/*
 * Holds one name string identifying the page to go back to.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//返回指定页面参数
public class JumpToPreviousViewParams implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}

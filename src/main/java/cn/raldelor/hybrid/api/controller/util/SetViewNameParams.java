/*
 * Holds one name string that a page gives to its own view.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//页面命名参数
public class SetViewNameParams implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}

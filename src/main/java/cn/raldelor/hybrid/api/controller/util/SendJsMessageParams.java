/*
 * Holds one messageName string naming the JS message to send.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//js消息参数
public class SendJsMessageParams implements Serializable {

    private String messageName;

    public String getMessageName() {
        return messageName;
    }
}

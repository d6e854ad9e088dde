/*
 * Carries the recognised text as one result string, set through setResult.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

//语音识别返回
public class AsrResult implements Serializable {

    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}

/*
 * Holds the int type for a text recognition request.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

//文本识别参数
public class OcrParams implements Serializable {

    private int type;

    public int getType() {
        return type;
    }
}

/*
 * Carries the ocr action's answer back to the page: img receives the image URL and result receives
 * the recognized text, both set from BridgeCallback.onResult.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

//文本识别返回
public class OcrResult implements Serializable {

    private String img;

    private String result;

    public String getImg() {
        return img;
    }

    public String getResult() {
        return result;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

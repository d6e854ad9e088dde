/*
 * Carries a List of image strings, set all at once through setImgs.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;
import java.util.List;

//拍照/相册返回, 图片为base64
public class PhotoResult implements Serializable {

    private List<String> imgs;

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}

/*
 * Holds the image to save as one imageData string, read through getImageData.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

//保存图片参数, imageData为base64
public class SaveImageParams implements Serializable {

    private String imageData;

    public String getImageData() {
        return imageData;
    }
}

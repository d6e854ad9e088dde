/*
 * Holds the optional photo-picking options read from a request's supplement JSON as a serializable
 * bean with plain getters and setters. No value is range-checked here; each is stored and returned
 * as set.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;

/**
 * @Description 照片选择Controller的supplement参数
 * @Usage PhotoParams是JSON字符串提交时supplement的参数类，此类可以帮助我们省去解析supplement字符串的繁琐工作；
 * 各属性如下：
 * -quality {int} 设置照片的质量；非必填；
 * -maxNum {int} 设置选择图片的最大张数；非必填；
 * -useCamera {boolean} 是否呼起拍照功能入口；非必填；
 * -useFrontCamera {boolean} 是否使用前置摄像头；非必填；
 */
public class PhotoParams implements Serializable {

    private int quality;
    private int maxNum;
    private int maxSize;

    private boolean useCamera;
    private boolean useFrontCamera;

    {
        // The instance initializer runs before any setter, so fields never set keep quality 100,
        // maxSize 0, maxNum 1 and front camera off; useCamera is not set here and keeps the
        // boolean default false.
        quality = 100;
        maxSize = 0;
        maxNum = 1;
        useFrontCamera = false;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isUseCamera() {
        return useCamera;
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setUseCamera(boolean useCamera) {
        this.useCamera = useCamera;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

}

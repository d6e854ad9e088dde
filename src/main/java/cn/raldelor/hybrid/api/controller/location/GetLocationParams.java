/*
 * Holds the get_location request parameters that LocationController reads from the page: a
 * coordinate type, and whether a last known position may be used, which defaults to false.
 */
package cn.raldelor.hybrid.api.controller.location;

import java.io.Serializable;

/**
 * 获取当前地理位置，返回经纬度
 */
public class GetLocationParams implements Serializable {

    /**
     * 坐标类型
     */
    private int coordType;

    /**
     * 是否优先使用最后一次的地理位置
     */
    private boolean useLocal = false;

    /**
     * Passed unchanged to TabSwitcher.locate. No range is checked here.
     */
    public int getCoordType() {
        return coordType;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }

    public void setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
    }
}

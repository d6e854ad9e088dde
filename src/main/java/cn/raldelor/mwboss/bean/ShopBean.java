/*
 * Describes one shop: a numeric id, a name, a brand id, a cooperation code and a disabled flag.
 * UserBean keeps one ShopBean as the currently selected shop.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {

    private int shopId;
    private String shopName;
    private int brandId;

    /**
     * An integer code whose meaning is not defined in this class; it defaults to 0.
     */
    private int cooperation;

    /**
     * 当前商家是否禁用，用来控制商家是否可以进入APP进行操作
     */
    private boolean disabled;

    public int getBrandId() {
        return brandId;
    }

    public int getCooperation() {
        return cooperation;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * The flag defaults to false, so a shop deserialized without it reads as not disabled.
     */
    public boolean isDisabled() {
        return disabled;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCooperation(int cooperation) {
        this.cooperation = cooperation;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}

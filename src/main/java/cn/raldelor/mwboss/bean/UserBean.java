/*
 * Holds a user's session data: contact numbers, a token and ids, push and level settings, and the
 * shops and brands tied to the account, with one ShopBean marked as selected. Field and accessor
 * names keep their snake_case form as they stand, for example getShop_ids. UserBean2 extends this
 * class with more fields.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    private String phone;
    private String mobile;
    /**
     * Stored as given; this class does no expiry or format check on it.
     */
    private String token;
    private String userId;

    private String type;

    /**
     * An int rather than a boolean, so values other than 0 and 1 can be held; it defaults to 0.
     */
    private int daily_push;

    private int spay_push;

    /**
     * 店铺列表
     */
    private List<String> shop_ids;

    /**
     * 当前选择的店铺
     */
    private ShopBean shop_selected;

    /**
     * Defaults to false when it is never set.
     */
    private boolean has_dish;

    private int level;

    /**
     * Returns brand_ids, which is declared just below. Java methods can read fields declared
     * later, so this order has no effect.
     */
    public List<String> getBrand_ids() {
        return brand_ids;
    }

    /**
     * Brand ids are held as strings, while ShopBean.brandId is an int, so comparing the two needs
     * a conversion. The list stays null until setBrand_ids is called.
     */
    private List<String> brand_ids;

    public int getDaily_push() {
        return daily_push;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Ids are held as strings, unlike the int ShopBean.shopId, so finding shop_selected in this
     * list requires converting one side.
     */
    public List<String> getShop_ids() {
        return shop_ids;
    }

    /**
     * Returns the stored reference, so a change made through it, such as setDisabled, is visible
     * from this user as well.
     */
    public ShopBean getShop_selected() {
        return shop_selected;
    }

    public int getSpay_push() {
        return spay_push;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHas_dish() {
        return has_dish;
    }

    public void setBrand_ids(List<String> brand_ids) {
        this.brand_ids = brand_ids;
    }

    public void setDaily_push(int daily_push) {
        this.daily_push = daily_push;
    }

    public void setHas_dish(boolean has_dish) {
        this.has_dish = has_dish;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShop_ids(List<String> shop_ids) {
        this.shop_ids = shop_ids;
    }

    public void setShop_selected(ShopBean shop_selected) {
        this.shop_selected = shop_selected;
    }

    public void setSpay_push(int spay_push) {
        this.spay_push = spay_push;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}

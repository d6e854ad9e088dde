/*
 * Pairs one tag string with the list of CountryBean entries grouped under it. Both fields are
 * stored and returned by reference.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述:国家分组
 */

public class CountryListBean implements Serializable{
    private List<CountryBean> countryList;
    /**
     * Group label; nothing here ties it to the names in countryList.
     */
    private String countryTag;

    public List<CountryBean> getCountryList() {
        return countryList;
    }

    public String getCountryTag() {
        return countryTag;
    }

    public void setCountryList(List<CountryBean> countryList) {
        this.countryList = countryList;
    }

    public void setCountryTag(String countryTag) {
        this.countryTag = countryTag;
    }
}

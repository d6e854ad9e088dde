/*
 * Represents one country or region entry with an area code, an id, a name and a selection flag.
 * Through Indexable it uses its name as the index field.
 */
package cn.raldelor.mwboss.bean;

import cn.raldelor.mwboss.view.indexable.Indexable;

import java.io.Serializable;

/**
 * 类描述:全球城市
 */

public class CountryBean implements Serializable,Indexable {
    private String areaCode;
    private int id;
    private String name;
    /**
     * Selection flag, false by default and changed only through setPitchOn.
     */
    private boolean isPitchOn;

    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPitchOn() {
        return isPitchOn;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Writes to name, so this method and setName change the same field.
     */
    @Override
    public void setFieldIndexBy(String name) {
        this.name = name;
    }

    /**
     * The body is empty, so any pinyin value passed in is dropped and never stored.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPitchOn(boolean pitchOn) {
        isPitchOn = pitchOn;
    }
}

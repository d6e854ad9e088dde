/*
 * Serializable holder for device and app details: build and version numbers, city id, device model
 * and id, hybrid version, latitude and longitude, OS, platform and status bar height. Each field
 * is set and read through a plain accessor pair, with no checks or conversion.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and objects serialized under the old shape then no longer read
 * back.
 */
public class AppInfoResult implements Serializable {
    /**
     * Numeric fields stay 0 and string fields stay null until their setters run.
     */
    private int    build;
    private int    cityid;
    private String deviceModel;
    private String deviceid;
    private String hybridVersion;
    /**
     * lat and lng stay 0.0 when never set, so an unset position reads the same as the point at
     * zero latitude and zero longitude.
     */
    private double lat;
    private double lng;
    private String os;
    private String platform;
    private int    statusBarHeight;
    private String version;
    private String versionDescription;

    public int getBuild() {
        return build;
    }

    public int getCityid() {
        return cityid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getHybridVersion() {
        return hybridVersion;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setHybridVersion(String hybridVersion) {
        this.hybridVersion = hybridVersion;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }
}

/*
 * Carries longitude and latitude as doubles, each set on its own; a field left unset stays 0.0.
 */
package cn.raldelor.hybrid.api.controller.location;

import java.io.Serializable;

//定位返回
public class GetLocationResult implements Serializable {

    private double longitude;
    private double latitude;

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}

// Stand-in for the Baidu location SDK class com.baidu.location.BDLocation (SDK not served). The
// stand-in fills it from an android.location.Location as is (WGS84, no bd09ll conversion).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType = TypeCriteriaException;
    private long time;
    private float radius;
    private float speed;
    private double altitude;
    private float direction;

    BDLocation() {
    }

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        time = location.getTime();
        radius = location.getAccuracy();
        speed = location.getSpeed();
        altitude = location.getAltitude();
        direction = location.getBearing();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Always 0 here, while the Baidu SDK reports the satellites used for a GPS fix.
     */
    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    /** No reverse geocoding in the stand-in. */
    public String getAddrStr() {
        return null;
    }

    public int getOperators() {
        return 0;
    }

    /**
     * Like getPoiList, always null, even where the Baidu SDK would fill it because the client
     * option asked for it.
     */
    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}

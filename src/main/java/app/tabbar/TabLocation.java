/*
 * A mutable pair of doubles with a getter and setter each. Both start at 0.0, so an unset fix
 * cannot be told apart from a real 0,0.
 */
package app.tabbar;

/**
 * A location fix: latitude and longitude in degrees.
 */
public class TabLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

package app.toolbar;

/**
 * App info extras for the page. Only deviceId and statusBarHeight have setters; cityId, latitude
 * and longitude keep their default of 0 here.
 */
public class ToolbarStyle {

    private int statusBarHeight;
    private int cityId;
    private double latitude;
    private double longitude;
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getCityId() {
        return cityId;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

}

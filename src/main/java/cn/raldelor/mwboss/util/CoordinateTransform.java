/*
 * Converts a BD-09 latitude and longitude to GCJ-02 and returns the result in a small LatLng value
 * class.
 */
package cn.raldelor.mwboss.util;

/**
 * 坐标系
 */

public class CoordinateTransform {
    /** 百度坐标系:bd系(百度识别的坐标系)
    高德/腾讯坐标系:gcj02系(谷歌加密的坐标系)
    国家坐标系：wgs84系(地球通用的原始坐标系)
     */
    public static double PI = 3.14159265358979324;

    /** 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
        即百度 转 谷歌、高德
     */
    public static  LatLng offsetCoordinate(double lat, double lng) {

        // The input is shifted by fixed offsets, turned into a polar radius and angle, each nudged
        // by a small sine or cosine term of the other axis, then turned back into longitude and
        // latitude.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI * 3000.0 / 180.0);
        double geg_lng = z * Math.cos(theta);
        double geg_lat = z * Math.sin(theta);

        // Latitude comes first, matching the LatLng constructor order.
        return new LatLng(geg_lat,geg_lng);
    }


    /**
     * 经纬坐标点
     */
    public static class LatLng{
        private double latitude;
        private double longitude;

        /**
         * 参数顺序为纬度在前，经度在后，体现在toString方法中
         */
        public LatLng(double latitude, double longitude) {
            setLatitude(latitude);
            setLongitude(longitude);
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            // Example: latitude 39.9 and longitude 116.4 print as 39.9,116.4.
            return latitude + "," + longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }


}

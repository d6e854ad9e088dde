/*
 * Gets one position fix from the Baidu location SDK and hands it to a LocationCallback as a
 * TabLocation holding latitude and longitude. getInstance builds a single client tied to the first
 * Activity passed, and setListener followed by startLocating begins a request. The SDK listener
 * then delivers the first result, reports a failure or stays silent, and stops the client.
 * getLastLocation reads the SDK's cached fix without starting a request, unless the first
 * permission in PermissionTexts is denied. Both paths reject coordinates equal to zero or to
 * Double.MIN_VALUE.
 */
package cn.raldelor.mwboss.util;

import android.app.Activity;

import app.tabbar.TabLocation;
import app.hybrid.util.Logger;

import cn.raldelor.mwboss.permission.PermissionHelper;
import cn.raldelor.mwboss.permission.PermissionTexts;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

public class LocationHelper {
    public LocationClient locationClient;
    private static LocationHelper instance;
    /**
     * Only one listener at a time; setListener replaces the previous one.
     */
    private LocationCallback listener;
    /**
     * The Activity from the first getInstance call; later calls with another Activity keep this
     * one.
     */
    private Activity activity;

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // With no listener set, the result is dropped, though the client is still stopped
            // below.
            if (listener != null) {
                if (location != null) {
                    Logger.logDebug("百度定位：" + describeLocation(location));
                    if (isValidLocation(location)) {
                        double lat = location.getLatitude();
                        double lon = location.getLongitude();
                        TabLocation loc = new TabLocation();
                        loc.setLatitude(lat);
                        loc.setLongitude(lon);
                        listener.onLocationReceived(loc);
                    } else {
                        // Invalid offline results are neither delivered nor reported as failures.
                        // The client is stopped either way.
                        if (location.getLocType() != BDLocation.TypeOffLineLocation) {
                            listener.onLocationFailed();
                        }
                    }
                } else {
                    listener.onLocationFailed();
                }
            }
            // Stopping after every callback makes each startLocating give a single fix, despite
            // the 1000 ms scan span.
            stopLocating();
        }
    };

    private LocationHelper(Activity activity) {
        this.activity = activity;
        initClient();
    }

    private void initClient() {
        // The client is given the application context rather than the Activity.
        locationClient = new LocationClient(activity.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        locationClient.setLocOption(buildOptions());
    }

    private LocationClientOption buildOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        // 1000 * 60 * 5 = 300000 ms, which is five minutes.
        option.setWifiCacheTimeOut(1000 * 60 * 5);
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        return option;
    }

    public void stopLocating() {
        // The isStarted guards mean repeated stop or start calls in the same state do nothing.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public void startLocating() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }


    public static LocationHelper getInstance(Activity activity) {
        // The first call creates the helper; every later call returns it and ignores its activity
        // argument.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(activity);
                }
            }
        }
        return instance;
    }

    private boolean isValidLocation(BDLocation location) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so only
        // that exact tiny value is rejected. Any coordinate exactly 0.0 also counts as no fix; for
        // example, (0.0, 116.4) is rejected.
        if (location == null || location.getLatitude() == 0.0 || location.getLongitude() == 0.0
                || location.getLatitude() == Double.MIN_VALUE
                || location.getLongitude() == Double.MIN_VALUE) {
            return false;
        }
        return true;
    }


    public TabLocation getLastLocation() {
        // Returns null when that permission has been denied, before the client is touched.
        if (PermissionHelper.hasDenied(activity, PermissionTexts.permissionTexts[0])) {
            return null;
        }
        // Reads the last cached fix without starting a request; it goes through the same validity
        // check as live fixes.
        BDLocation bdLocation = locationClient.getLastKnownLocation();
        if (isValidLocation(bdLocation)) {
            TabLocation loc = new TabLocation();
            loc.setLatitude(bdLocation.getLatitude());
            loc.setLongitude(bdLocation.getLongitude());
            return loc;
        }
        return null;
    }


    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public interface LocationCallback {

        void onLocationReceived(TabLocation location);

        void onLocationFailed();
    }


    /**
     * Builds a multi-line debug text: the common fields first, then fields chosen by getLocType,
     * then the location description and the POIs. If an exception is thrown, appending stops and
     * the text built so far is returned.
     */
    private String describeLocation(BDLocation location) {
        StringBuffer sb = new StringBuffer(256);
        try {
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            // The POI list may be null, in which case the POI lines are left out.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}

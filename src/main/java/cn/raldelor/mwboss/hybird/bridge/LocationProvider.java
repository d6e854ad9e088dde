/*
 * Answers location requests from the tab bar: it asks for permission, then either reuses the last
 * known fix or starts a new one, shifts the coordinates unless type 2 is asked for, and reports a
 * location, a denial or a failure to the TabController.
 */
package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;

import app.tabbar.TabController;
import app.tabbar.TabLocation;
import app.tabbar.TabSwitcher;

import cn.raldelor.mwboss.permission.PermissionCallback;
import cn.raldelor.mwboss.permission.PermissionHelper;
import cn.raldelor.mwboss.permission.PermissionTexts;
import cn.raldelor.mwboss.util.CoordinateTransform;
import cn.raldelor.mwboss.util.LocationHelper;

public class LocationProvider implements TabSwitcher {

    private Activity activity;

    public LocationProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Permission comes first. Denial calls onDenied, and only a grant goes on to fetch a
     * location.
     */
    @Override
    public void locate(final int coordType, final boolean useLastLocation, final TabController controller) {
        PermissionHelper.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                // fetchLocation runs only from this grant callback, so no locating starts while
                // permission is missing.
                fetchLocation(coordType, useLastLocation, controller);
            }

            @Override
            public void onDenied() {
                controller.onDenied();
            }
        }, PermissionTexts.permissionTexts[0], PermissionTexts.permissionTexts[1], false);
    }

    private void fetchLocation(final int coordType, final boolean useLastLocation, final TabController controller) {
        // 尝试使用缓存位置
        if (useLastLocation) {
            TabLocation cachedLocation = LocationHelper.getInstance(activity).getLastLocation();
            // A null cached fix falls through to a fresh fix; a non-null one is answered at once
            // and locating never starts.
            if (cachedLocation != null) {
                convertCoordinates(coordType, cachedLocation);
                controller.onLocation(cachedLocation);
                return;
            }
        }

        // A failed fix calls onFailed instead of onLocation.
        LocationHelper.getInstance(activity).setListener(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(TabLocation location) {
                convertCoordinates(coordType, location);
                controller.onLocation(location);
            }

            @Override
            public void onLocationFailed() {
                controller.onFailed();
            }
        });
        // The listener is set before locating starts so the result reaches this controller.
        LocationHelper.getInstance(activity).startLocating();
    }

    /**
     * No offset is computed for coordinate type 2.
     */
    private TabLocation convertCoordinates(int coordType, TabLocation location) {
        // Any type other than 2 is offset, so 0, 1 or 3 all get the shifted coordinates. The
        // location is changed in place and also returned; the callers ignore the return value.
        if (coordType != 2) {
            CoordinateTransform.LatLng latLng = CoordinateTransform.offsetCoordinate(location.getLatitude(), location.getLongitude());
            location.setLatitude(latLng.getLatitude());
            location.setLongitude(latLng.getLongitude());
        }
        return location;
    }
}

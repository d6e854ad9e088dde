// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient (SDK not served). start()
// answers once, on the main thread, with the device's last known fix from the platform
// LocationManager (GPS first when the option allows it, then network); with no fix or no permission
// the location carries TypeCriteriaException and no coordinates.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // Only openGps is read here; the Baidu SDK also acts on settings such as scan interval and
        // coordinate type.
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = getLastKnownLocation();
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Only clears the flag, so a start() not yet run delivers nothing; there is no service to
     * halt.
     */
    public void stop() {
        started = false;
    }

    public BDLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        try {
            for (String provider : providers) {
                Location fix = manager == null ? null : manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return new BDLocation(fix);
                }
            }
        } catch (SecurityException e) {
            // no location permission: reported as a failed fix below
        }
        return new BDLocation();
    }
}

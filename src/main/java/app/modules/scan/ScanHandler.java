/*
 * Runs a scan for the page. launch stores the callback and asks for camera permission. startScan
 * converts the page's items to lib Items, subscribes this handler once to the default greenrobot
 * EventBus and to the application's lifecycle callbacks, and starts ScanActivity with the items
 * and the dismiss flag. onScanResult maps each ResultEvent onto the stored callback until the
 * lifecycle listener sees a ScanActivity or the host activity destroyed, then both subscriptions
 * end.
 */
package app.modules.scan;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.hybrid.util.ActivityLifecycleListener;
import app.scan.ScanCallback;
import app.scan.ScanLauncher;

import cn.raldelor.hybrid.api.controller.multimedia.ScaningParams;
import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionManager;
import cn.raldelor.lib.scan.Item;
import cn.raldelor.lib.scan.ResultEvent;
import cn.raldelor.lib.scan.ScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Opens ScanActivity with the page's bottom items and turns the ResultEvents it posts on the
 * EventBus into ScanCallback calls: 253 scanned text, 252 bottom item index, 254 cancel. It listens
 * until the scan screen is destroyed, so a screen kept open (isDismiss false) reports every scan.
 */
public class ScanHandler implements ScanLauncher {
    private Activity activity;
    private ScanCallback callback;

    public ScanHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void launch(final ScaningParams params, final ScanCallback callback) {
        // Stored before the permission prompt. A later launch replaces it, so a scan screen still
        // open then reports to the newer callback.
        this.callback = callback;
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) activity, "permission_scan_camera", new ExplainCallback() {
            @Override
            public void onProceed() {
                startScan(params);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private void startScan(ScaningParams params) {
        ArrayList<Item> items = new ArrayList<>();
        if (params.getItems() != null) {
            for (ScaningParams.Item item : params.getItems()) {
                items.add(new Item(item.getIcon(), item.getTitle()));
            }
        }
        // Guarded because greenrobot's register throws when the subscriber is already registered.
        // The lifecycle listener is added under the same guard, so it is added once per
        // subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
        }
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putParcelableArrayListExtra("params", items);
        intent.putExtra("params_isdismiss", params.isDismiss());
        activity.startActivity(intent);
    }

    /**
     * With the default thread mode, this runs on whichever thread posted the event.
     */
    @Subscribe
    public void onScanResult(ResultEvent event) {
        // The callback is null only if an event arrives before any launch.
        if (callback == null) {
            return;
        }
        // Result codes other than these three are ignored.
        switch (event.getResultCode()) {
            case 253:
                callback.onScanned(event.getText());
                break;
            case 252:
                callback.onErrorCode(event.getIndex());
                break;
            case 254:
                callback.onCancel();
                break;
        }
    }

    private ActivityLifecycleListener lifecycleCallback = new ActivityLifecycleListener() {
        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // Matches any ScanActivity, not just the one started here. After this, results reach
            // the handler again only once launch subscribes it again.
            if (destroyed instanceof ScanActivity || destroyed == activity) {
                destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                EventBus.getDefault().unregister(ScanHandler.this);
            }
        }
    };
}

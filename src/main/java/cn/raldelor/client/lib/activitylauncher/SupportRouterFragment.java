/*
 * AndroidX counterpart of the platform router fragment: it launches activities for a result and
 * hands each result to the callback registered under its request code. Codes are random and unique
 * among pending entries where possible. Each entry is removed on its first result, and the
 * fragment is retained so pending entries survive a configuration change.
 */
package cn.raldelor.client.lib.activitylauncher;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import cn.raldelor.client.lib.activitylauncher.ActivityLauncher.ResultCallback;

import java.util.Random;

/**
 * SupportRouterFragment
 *
 */
public class SupportRouterFragment extends Fragment {

    /**
     * Pending callbacks keyed by request code; an entry lives from startWithCallback until its
     * result arrives.
     */
    private SparseArray<ResultCallback> callbacks;

    private Random random;

    public static SupportRouterFragment newInstance() {
        return new SupportRouterFragment();
    }

    public SupportRouterFragment() {
        callbacks = new SparseArray<>();
        random = new Random();
    }

    /**
     * 跳转页面
     */
    public void startWithCallback(Intent intent, ResultCallback callback) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultCallback callback = callbacks.get(requestCode);
        // Removing first means a duplicate or unknown request code calls nothing.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without retaining, a recreated fragment would start with an empty map and the result
        // would find no callback.
        setRetainInstance(true);
    }

    /**
     * 生成随机码
     */
    private int nextRequestCode() {
        int requestCode;
        final int maxTryTimes = 10;
        int tryTimes = 0;
        do {
            // The bound 0xFFFF keeps codes at 0 to 65534, inside the lower 16 bits an AndroidX
            // fragment accepts for a request code. At most ten draws are made, so a busy map
            // cannot loop forever.
            requestCode = random.nextInt(0xFFFF);
            tryTimes++;
        } while (callbacks.indexOfKey(requestCode) >= 0 && tryTimes < maxTryTimes);

        return requestCode;
    }
}

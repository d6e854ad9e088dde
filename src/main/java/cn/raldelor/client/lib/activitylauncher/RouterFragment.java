/*
 * Headless platform fragment that starts activities for a result and maps each request code to the
 * caller's callback. startWithCallback stores the callback under a fresh random code.
 * onActivityResult looks the callback up, removes it and invokes it once. setRetainInstance keeps
 * this same instance, and so its pending callbacks, across configuration changes.
 */
package cn.raldelor.client.lib.activitylauncher;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.raldelor.client.lib.activitylauncher.ActivityLauncher.ResultCallback;

import java.util.Random;

public class RouterFragment extends Fragment {

    /**
     * Callbacks still waiting for a result, keyed by request code.
     */
    private SparseArray<ResultCallback> callbacks;

    private Random random;

    public static RouterFragment newInstance() {
        return new RouterFragment();
    }

    public RouterFragment() {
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
        // Removed before invoking, so a later result with the same code finds null and is ignored.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            // Draws from 0 to 65534 and retries while the code is already pending, up to ten
            // draws; after ten collisions the last code is returned anyway and put overwrites that
            // entry.
            requestCode = random.nextInt(0xFFFF);
            tryTimes++;
        } while (callbacks.indexOfKey(requestCode) >= 0 && tryTimes < maxTryTimes);

        return requestCode;
    }
}

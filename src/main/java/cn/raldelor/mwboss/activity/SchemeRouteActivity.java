/*
 * Turns an incoming intent that carries a data URI into the start of an in-app screen, then
 * finishes without showing anything. onCreate passes its own intent to routeIntent, which asks
 * resolveTargetIntent to map the URI. Only a URI whose scheme equals the native_scheme string
 * resource can match, and its host picks the screen. When ForegroundMonitor reports a pending
 * resume, the app's launcher intent is started with the target above it; otherwise only the target
 * is started.
 */
package cn.raldelor.mwboss.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.util.ForegroundMonitor;

import java.util.ArrayList;
import java.util.List;

public class SchemeRouteActivity extends AppCompatActivity {


    private void routeIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // 先启动主入口，再打开目标页面
        if (ForegroundMonitor.isResumePending()) {
            // The launcher intent goes first so the target sits above the main entry. If no target
            // resolves, only the launcher intent is started.
            List<Intent> intents = new ArrayList<>();
            // 放入启动Intent
            intents.add(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            // 放入外部导入activity
            Intent targetIntent = resolveTargetIntent(intent);
            if (targetIntent != null) {
                intents.add(targetIntent);
            }
            // startActivities takes an array and starts the intents in order, with the last one on
            // top.
            context.startActivities(intents.toArray(new Intent[intents.size()]));
        } else {
            // An unmatched scheme or host gives null, and then nothing is started.
            Intent targetIntent = resolveTargetIntent(intent);
            if (targetIntent != null) {
                context.startActivity(targetIntent);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeIntent(this, getIntent());
        // Finishes right after routing, so this activity never stays in the back stack.
        finish();
    }

    private Intent resolveTargetIntent(Intent intent) {
        Intent targetIntent = null;
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        if (TextUtils.equals(getResources().getString(R.string.native_scheme), scheme)) {
            // The "aboutUs" host opens AboutActivity_ with no extras. The "web" host opens
            // WebActivity_ with every incoming extra copied, and WebActivity.initFragment later
            // passes those extras to the hybrid fragment as its arguments. Any other host leaves
            // targetIntent null.
            switch (uri.getHost()) {
                case "aboutUs":
                    targetIntent = new Intent(this, AboutActivity_.class);
                    break;
                case "web":
                    targetIntent = new Intent(this, WebActivity_.class);
                    if (intent.getExtras() != null) {
                        targetIntent.putExtras(intent.getExtras());
                    }
                    break;
            }
        }
        return targetIntent;
    }
}

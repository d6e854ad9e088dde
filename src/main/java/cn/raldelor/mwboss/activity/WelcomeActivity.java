/*
 * Handles an intent that carries a push payload. It logs the full intent URI under the "GT_PUSH"
 * tag and passes the "params" string extra to PushHelper.parseIntentMessage when that extra is not
 * empty. It then finishes at once without setting a layout.
 */
package cn.raldelor.mwboss.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.raldelor.mwboss.push.PushHelper;
import cn.raldelor.mwboss.util.DialogUtils;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("params");
        DialogUtils.Logger.debugWithTag("GT_PUSH", "intent: " + getIntent().toURI().toString());
        if (!TextUtils.isEmpty(data)) {
            PushHelper.parseIntentMessage(this, data);
        }
        finish();
    }
}

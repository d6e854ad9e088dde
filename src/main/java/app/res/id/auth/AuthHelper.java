/*
 * Runs an Alipay authorisation on its own worker thread, pulls the auth_code out of the SDK's
 * &-separated result string with valueOf, and reports back to the AuthListener on the activity's
 * UI thread.
 */
package app.res.id.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

import cn.raldelor.libpay.alipay.AlipayResult;

/**
 * Runs the Alipay SDK's authorisation with the server-signed info string and hands back the
 * auth_code. Only the SDK's own answer (resultStatus 9000 with result_code 200) counts as success.
 */
public class AuthHelper {

    private final Activity activity;
    private final AuthListener listener;

    public AuthHelper(Activity activity, AuthListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start(final String authInfo) {
        // authV2 blocks until the user finishes and returns the result map directly, so it runs
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = new AuthTask(activity).authV2(authInfo, true);
                AlipayResult result = new AlipayResult(raw);
                String code = "";
                // Both checks must pass. Status "9000" with result_code "200" keeps the code,
                // while "9000" with "500", or any other status, leaves it "", which then leads to
                // onAuthFailed.
                if (TextUtils.equals(result.getResultStatus(), "9000") && valueOf(result.getResult(), "result_code").equals("200")) {
                    code = valueOf(result.getResult(), "auth_code");
                }
                final String authCode = code;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(authCode)) {
                            listener.onAuthFailed();
                        } else {
                            listener.onAuthCode(authCode);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads key from "a=1&auth_code=xyz&...", "" when absent.
     */
    private static String valueOf(String result, String key) {
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith(key + "=")) {
                    // Example: key "result_code" has length 11, so for the pair result_code="200"
                    // the substring starts at 12, giving "200" once the quotes are stripped.
                    return pair.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return "";
    }
}

package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;
import android.text.TextUtils;

import app.toolbar.TitleHolder;

import cn.raldelor.mwboss.util.UserCache;

/**
 * Only the message "token_expired" acts, by logging out. An empty or any other message is ignored.
 */
public class TokenExpiryHandler implements TitleHolder {

    private Activity activity;

    public TokenExpiryHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String messageName) {
        if (TextUtils.isEmpty(messageName)) {
            return;
        }
        switch (messageName) {
            case "token_expired":
                logout();
                break;
        }
    }

    private void logout() {
        UserCache.logout(activity);
    }
}

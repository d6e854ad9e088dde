package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;
import android.text.TextUtils;

import app.toolbar.TitleHolder;

import cn.raldelor.mwboss.util.UserCache;

/**
 * Treats titles as commands. Only "token_expired" acts, by logging out. An empty or any other
 * title is ignored.
 */
public class TokenExpiryHandler implements TitleHolder {

    private Activity activity;

    public TokenExpiryHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        switch (title) {
            case "token_expired":
                logout();
                break;
        }
    }

    private void logout() {
        UserCache.logout(activity);
    }
}

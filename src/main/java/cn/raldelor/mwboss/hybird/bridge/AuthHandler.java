package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;

import app.dialog.ShareChooser;

import cn.raldelor.mwboss.activity.LoginActivity;
import cn.raldelor.mwboss.util.UserCache;

/**
 * Adapts ShareChooser to the login session. logout() logs out, the text listener receives the cached
 * token, and the action listener logs out and then opens login.
 */
public class AuthHandler implements ShareChooser {

    private Activity activity;

    public AuthHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void logout() {
        UserCache.logout(activity);
    }

    @Override
    public void getToken(TextListener listener) {
        String token = UserCache.getToken(activity);
        listener.onToken(token);
    }

    @Override
    public void login(ActionListener listener) {
        // Logout runs before the login screen starts, so onLoggedIn receives the token from the new
        // login. A null listener is skipped on both outcomes.
        logout();
        LoginActivity.start(activity, new LoginActivity.LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                if (listener != null) {
                    listener.onLoggedIn(token);
                }
            }

            @Override
            public void onLoginCancelled() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}

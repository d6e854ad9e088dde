/*
 * Stores the logged-in user as JSON text under the user.cache key of DialogUtils.ObjectCache and
 * reads it back as a UserBean2. loadUser also converts an older stored UserBean object by copying
 * its fields into a UserBean2 and saving that as JSON. Every getter, the login check and logout
 * call loadUser again, so each one parses the cache afresh. Logout keeps the stored user but
 * clears its token.
 */
package cn.raldelor.mwboss.util;

import android.content.Context;
import android.text.TextUtils;

import app.event.RefreshEvent;

import cn.raldelor.mwboss.bean.UserBean;
import cn.raldelor.mwboss.bean.UserBean2;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class UserCache {

    public static void saveUser(Context context, UserBean2 userBean) {
        persistUser(context, userBean);
    }

    public static void persistUser(Context context, UserBean2 userBean) {
        DialogUtils.ObjectCache.put(context, "user.cache", new Gson().toJson(userBean));
    }

    public static String getUserId(Context context) {
        UserBean user = loadUser(context);
        return user == null ? null : user.getUserId();
    }

    public static UserBean2 loadUser(Context context) {
        Object userObj = DialogUtils.ObjectCache.get(context, "user.cache");
        if (userObj == null) {
            return null;
        } else if (userObj instanceof UserBean) {
            UserBean oldUser = (UserBean) userObj;
            UserBean2 newUser = new UserBean2();
            newUser.setBrand_ids(oldUser.getBrand_ids());
            newUser.setDaily_push(oldUser.getDaily_push());
            newUser.setHas_dish(oldUser.isHas_dish());
            newUser.setLevel(oldUser.getLevel());
            newUser.setMobile(oldUser.getMobile());
            newUser.setPhone(oldUser.getPhone());
            newUser.setShop_ids(oldUser.getShop_ids());
            newUser.setShop_selected(oldUser.getShop_selected());
            newUser.setSpay_push(oldUser.getSpay_push());
            newUser.setToken(oldUser.getToken());
            newUser.setType(oldUser.getType());
            newUser.setUserId(oldUser.getUserId());
            UserCache.persistUser(context, newUser);
            return newUser;
        } else if (userObj instanceof String) {
            String str = DialogUtils.ObjectCache.getString(context, "user.cache");
            if (!TextUtils.isEmpty(str)) {
                try {
                    // Gson errors are swallowed and null is returned, so a corrupt cache reads as
                    // logged out.
                    return new Gson().fromJson(str, UserBean2.class);
                } catch (Exception ignored) {
                }
            }
        }
        // Reached for an empty string, for JSON that fails to parse, or for a stored value that is
        // neither a UserBean nor a String.
        return null;
    }

    public static boolean isLoggedIn(Context context) {
        UserBean user = loadUser(context);
        // A user with a null or empty token counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    public static void logout(Context context) {
        boolean isLoggedIn = false;
        UserBean2 user = loadUser(context);
        if (user != null) {
            isLoggedIn = !TextUtils.isEmpty(user.getToken());
            user.setToken(null);
            UserCache.persistUser(context, user);
        }
        // RefreshEvent is posted only when a token was actually cleared, so logging out twice
        // posts it once.
        if (isLoggedIn) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    public static String getMobile(Context context) {
        UserBean user = loadUser(context);
        return user == null ? null : user.getMobile();
    }

    public static String getToken(Context context) {
        UserBean user = loadUser(context);
        return user == null ? null : user.getToken();
    }
}

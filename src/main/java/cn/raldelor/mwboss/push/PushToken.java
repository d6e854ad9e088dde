/*
 * Stores and reads the push client id in the object cache under one fixed key. save runs when the
 * SDK delivers an id, and get runs before the id is reported.
 */
package cn.raldelor.mwboss.push;

import android.content.Context;

import cn.raldelor.mwboss.util.DialogUtils;

public class PushToken {
    private static final String PUSH_TOKEN_CACHE = "push_token.cache";

    public static String get(Context context) {
        return DialogUtils.ObjectCache.read(context, PUSH_TOKEN_CACHE);
    }

    public static void save(Context context, String pushToken) {
        DialogUtils.ObjectCache.write(context, PUSH_TOKEN_CACHE, pushToken);
    }
}

package cn.raldelor.hybrid.core.util.permission;

import androidx.fragment.app.FragmentActivity;

import lib.permission.PermissionRequest;

/**
 * Hooks around PermissionManager requests. onBeforeRequest fires before the system prompt.
 */
public interface PermissionEventListener {
    void onRequestFinished();
    void onRequestStarted(FragmentActivity activity, String permission);
    void onExplainRequired(FragmentActivity activity, String name, PermissionRequest request, ExplainCallback callback);
    void onBeforeRequest(String permission);
}

/*
 * Receives the steps of a permission flow in order: an optional rationale, then the before-request
 * hook, then the system prompt, which ends in onGranted or onDenied, with onNeverAskAgain in
 * between when the prompt is refused for good. Both default hooks simply proceed.
 */
package lib.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Outcome of a {@link PermissionRequester} request.
 */
public interface PermissionRequestCallback {

    void onGranted();

    void onDenied();

    /**
     * Called before the prompt when the user refused before; the request waits for the task.
     */
    void onShowRationale(FragmentActivity activity, PermissionRequest task);

    /**
     * Called when the system will not prompt again; either answer of the task ends in onDenied.
     */
    default void onNeverAskAgain(FragmentActivity activity, PermissionRequest task) {
        // With the default, the flow goes straight on to onDenied.
        task.proceed();
    }

    /**
     * Called right before the system prompt; proceed() shows it, cancel() ends in onDenied.
     */
    default void onBeforeRequest(FragmentActivity activity, PermissionRequest task) {
        task.proceed();
    }
}

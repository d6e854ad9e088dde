/*
 * A builder that gathers permissions and one callback, then runs a chain of steps on request(). If
 * every permission is already held, the chain ends in onGranted at once. If any denied permission
 * needs a rationale, onShowRationale pauses the chain; otherwise it goes straight to
 * onBeforeRequest. Each pause passes a PermissionRequest whose proceed moves to the next step and
 * whose cancel ends in onDenied. Only the last step shows the system prompt, through the hybrid
 * permission request.
 */
package lib.permission;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import cn.raldelor.hybrid.core.util.permission.PermissionCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionUtils;

/**
 * Runtime permission request with a rationale step and a before-request hook ahead of the prompt,
 * and a never-ask-again answer after it. The prompt itself runs through the hybrid PermissionRequest / PermissionCheckActivity.
 */
public final class PermissionRequester {

    /**
     * Holds no state; with() is the only way in.
     */
    private PermissionRequester() {
    }

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final FragmentActivity activity;
        /**
         * Kept in insertion order and passed on as given, duplicates included.
         */
        private final List<String> permissions = new ArrayList<>();
        /**
         * Must be set before request(); each step calls it with no null check.
         */
        private PermissionRequestCallback callback;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder addPermission(String permission) {
            permissions.add(permission);
            return this;
        }

        public Builder setCallback(PermissionRequestCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call starts the chain afresh from the current grant state.
         */
        public void request() {
            if (PermissionUtils.allGranted(activity, permissions)) {
                callback.onGranted();
            } else if (PermissionUtils.shouldShowRationale(activity, PermissionUtils.getDeniedPermissions(activity, permissions))) {
                callback.onShowRationale(activity, new PermissionRequest() {
                    @Override
                    public void proceed() {
                        beforePrompt();
                    }

                    @Override
                    public void cancel() {
                        callback.onDenied();
                    }
                });
            } else {
                // When no rationale is needed, the chain skips that step and goes straight to the
                // before-request hook.
                beforePrompt();
            }
        }

        /**
         * Reached either directly from request() or from the rationale's proceed.
         */
        private void beforePrompt() {
            callback.onBeforeRequest(activity, new PermissionRequest() {
                @Override
                public void proceed() {
                    prompt();
                }

                @Override
                public void cancel() {
                    callback.onDenied();
                }
            });
        }

        /**
         * The whole list is handed to the prompt, including permissions already granted.
         */
        private void prompt() {
            cn.raldelor.hybrid.core.util.permission.PermissionRequest.Builder request =
                    cn.raldelor.hybrid.core.util.permission.PermissionRequest.create(activity);
            for (String permission : permissions) {
                request.addPermission(permission);
            }
            request.setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    callback.onGranted();
                }

                @Override
                public void onRationaleRequired(List<String> all, List<String> denied) {
                    callback.onDenied();
                }

                @Override
                public void onDenied(List<String> all, List<String> denied) {
                    callback.onNeverAskAgain(activity, new PermissionRequest() {
                        @Override
                        public void proceed() {
                            callback.onDenied();
                        }

                        @Override
                        public void cancel() {
                            callback.onDenied();
                        }
                    });
                }
            });
            request.request();
        }
    }
}

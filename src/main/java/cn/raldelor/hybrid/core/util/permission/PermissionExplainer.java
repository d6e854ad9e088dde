/*
 * Implementations show an explanation. PermissionManager continues only when the finisher is
 * called.
 */
package cn.raldelor.hybrid.core.util.permission;

import androidx.fragment.app.FragmentActivity;

public interface PermissionExplainer {
    void explain(FragmentActivity activity, ExplainCallback finisher);
}

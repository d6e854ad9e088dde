/*
 * Two-outcome callback: onProceed continues a permission flow, onCancel stops it.
 */
package cn.raldelor.hybrid.core.util.permission;

public interface ExplainCallback {
    void onProceed();
    void onCancel();
}

package cn.raldelor.mwboss.view.loadingview;

/**
 * Marks a screen that hosts the common loading overlay ({@link LoadingController}, id
 * commonLoadingView).
 */
public interface LoadingCallback {
}

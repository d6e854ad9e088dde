package cn.raldelor.mwboss.rest2;

import cn.raldelor.mwboss.rest2.bolts.RestViewLifecycle;

/**
 * RestCallback calls launchLoginActivity only for a TOKEN_EXPIRED status.
 */
public interface RestView extends RestViewLifecycle {
    void showToast(String msg);

    void launchLoginActivity();
}

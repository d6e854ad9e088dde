/*
 * Lets callers place an error view and be told when retry is pressed.
 */
package cn.raldelor.hybrid.core.view.errorview;

import android.view.View;

public interface ErrorViewContract {

    View getView();

    void setOnClickRetryCallback(RetryCallback callback);

    interface RetryCallback {
        void onRetry();
    }
}

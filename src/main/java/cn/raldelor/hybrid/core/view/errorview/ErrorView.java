/*
 * Shows an error screen as a LinearLayout whose retry button passes clicks to a callback set
 * through the contract. The button is looked up by id once inflation finishes. Clicks are ignored
 * while no callback is set or after it is set to null.
 */
package cn.raldelor.hybrid.core.view.errorview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.res.id.ViewIds;

public class ErrorView extends LinearLayout implements ErrorViewContract {

    private LinearLayout retryButton;
    private ErrorViewContract.RetryCallback retryCallback;

    public ErrorView(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This runs after the children from the layout have been inflated, so the retry button
        // child can be found by id at this point.
        retryButton = findViewById(ViewIds.retryBtn);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read when the click happens, so a later setOnClickRetryCallback
                // call takes effect without reattaching the listener.
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnClickRetryCallback(ErrorViewContract.RetryCallback callback) {
        retryCallback = callback;
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

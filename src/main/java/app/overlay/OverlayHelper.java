/*
 * Shows and hides a full-size overlay view inside a container.
 */
package app.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class OverlayHelper {

    public static void showOverlay(
            @Nullable ViewGroup container,
            @NonNull View overlayView,
            int topMargin
    ) {
        if (container == null) return;
        // The view is added only the first time; when it already has a parent it is reused as is,
        // so a new topMargin is not applied.
        if (overlayView.getParent() == null) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.MATCH_PARENT
            );
            params.topMargin = topMargin;
            container.addView(overlayView, params);
        }
        overlayView.setVisibility(View.VISIBLE);
        // Returning true consumes every touch, so views under the visible overlay receive none.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public static void hideOverlay(@Nullable ViewGroup container, @Nullable View overlayView) {
        if (container == null) return;
        if (overlayView == null) return;
        // The view stays attached while GONE, which is why the next showOverlay skips addView and
        // only makes it visible again.
        overlayView.setVisibility(View.GONE);
    }
}

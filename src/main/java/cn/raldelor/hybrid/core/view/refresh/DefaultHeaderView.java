/*
 * Draws a pull-to-refresh header whose height follows the pull distance and whose loading icon
 * turns with it. setPullOffset clamps each offset, turns the icon and requests layout, and
 * onMeasure then uses currentOffset as the view's height. On release, the header animates the
 * offset to the refresh height or to 0 and reports the outcome through a callback. showRefreshing
 * starts an endless spin, and hideHeader stops it and collapses the header. currentOffset is
 * written by both the pull path and the offset animator.
 */
package cn.raldelor.hybrid.core.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.AppResources;
import app.hybrid.util.DisplayUtils;

public class DefaultHeaderView extends ViewGroup implements DefaultRefreshLayout.RefreshHeader {
    /**
     * This is 60dp converted to pixels once at class load; pull offsets are capped at three times
     * this value.
     */
    private static final int REFRESH_HEIGHT = (int) DisplayUtils.dpToPx(60);

    /**
     * Current header height in pixels. onMeasure reports it as the measured height, so every
     * change to it needs requestLayout.
     */
    private int currentOffset;
    private boolean indicatorEnabled;
    private int maxPullOffset = REFRESH_HEIGHT * 3;

    private ImageView loadingIcon;
    private ValueAnimator offsetAnimator;
    private ObjectAnimator rotateAnimator;

    public DefaultHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(AppResources.icon_loading);
        addView(loadingIcon);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getRefreshHeight() {
        return REFRESH_HEIGHT;
    }

    @Override
    public void showRefreshing() {
        float start = loadingIcon.getRotation();
        // The spin begins at the icon's current angle, so it continues from where the pull left
        // the icon.
        startRotateAnimation(start, start + 359);
    }

    @Override
    public void setIndicatorEnabled(boolean enable) {
        this.indicatorEnabled = enable;
        // GONE also makes onMeasure and onLayout skip the icon, so a disabled header lays out no
        // child.
        loadingIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullOffset(float offset) {
        // If REFRESH_HEIGHT were 120px, the cap would be 360, and a pull of 500 would be stored as
        // 360.
        if (offset > maxPullOffset) {
            offset = maxPullOffset;
        }
        // The fraction is dropped for the height, but the icon rotation below uses the unrounded
        // value.
        currentOffset = (int) offset;
        updateIconRotation(offset);
        requestLayout();
    }

    @Override
    public void release(final DefaultRefreshLayout.RefreshResultCallback callback) {
        // When enabled and pulled past refresh height, the header eases back to it and then
        // reports true. When exactly at it, true is reported at once. Otherwise the header
        // collapses to 0 and reports false.
        if (indicatorEnabled && currentOffset > REFRESH_HEIGHT) {
            animateOffset(currentOffset, REFRESH_HEIGHT, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onResult(true);
                }
            });
        } else if (indicatorEnabled && currentOffset == REFRESH_HEIGHT) {
            callback.onResult(true);
        } else {
            // If another offset animation is already running, animateOffset returns at once and
            // this callback is not called.
            animateOffset(currentOffset, 0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onResult(false);
                }
            });
        }
    }

    @Override
    public void hideHeader(final DefaultRefreshLayout.HideCallback callback) {
        cancelRotateAnimation();
        // The collapse starts at REFRESH_HEIGHT rather than at currentOffset.
        animateOffset(REFRESH_HEIGHT, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onHidden();
            }
        });
    }

    private void updateIconRotation(float offset) {
        if (loadingIcon.getVisibility() == View.VISIBLE) {
            // Rotation is the negative offset in degrees, so a 90px pull turns the icon 90 degrees
            // counter-clockwise.
            loadingIcon.setRotation(-offset);
        }
        // Reaching 0, whether from a pull or from the collapse animation, stops any spin left over
        // from showRefreshing.
        if (offset == 0) {
            cancelRotateAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (loadingIcon.getVisibility() == View.VISIBLE) {
            int childW = loadingIcon.getMeasuredWidth();
            int childH = loadingIcon.getMeasuredHeight();
            // Integer halves are used, so a width of 101 with a 24px icon gives left = 50 - 12 =
            // 38.
            int childLeft = measuredWidth / 2 - childW / 2;
            int childRight = childLeft + childW;

            int childTop;
            // When the header is no taller than the icon, the icon is bottom-aligned. A height of
            // 10 with a 24px icon gives a top of -14, so only the icon's lower 10px fall inside
            // the header.
            if (measuredHeight > childH) {
                childTop = measuredHeight / 2 - childH / 2;
            } else {
                childTop = measuredHeight - childH;
            }
            int childBottom = childTop + childH;
            loadingIcon.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (loadingIcon.getVisibility() == View.VISIBLE) {
            // AT_MOST lets the icon use its own size, capped by the header. This runs before the
            // height is replaced, so the cap is the height super chose, not currentOffset.
            loadingIcon.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST)
            );
        }
        // Height comes only from currentOffset, so the header is 0 tall until it is pulled.
        setMeasuredDimension(getMeasuredWidth(), currentOffset);
    }

    private void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    private void animateOffset(int from, int to, Animator.AnimatorListener listener) {
        // Only one offset animation runs at a time; a call made while one is running is dropped,
        // together with its listener.
        if (offsetAnimator != null && offsetAnimator.isRunning()) return;
        // Collapsing to 0 takes 300ms, and easing back to the refresh height takes 400ms.
        long duration = to == 0 ? 300 : 400;
        offsetAnimator = ValueAnimator.ofInt(from, to);
        offsetAnimator.setDuration(duration);
        offsetAnimator.setInterpolator(new DecelerateInterpolator());
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value back to currentOffset and requests layout,
                // the same path setPullOffset uses, so measuring follows the animation.
                currentOffset = (Integer) animation.getAnimatedValue();
                updateIconRotation(currentOffset);
                requestLayout();
            }
        });
        offsetAnimator.addListener(listener);
        offsetAnimator.start();
    }

    private void startRotateAnimation(float start, float end) {
        // Cancelling first keeps repeated showRefreshing calls from stacking animators on the
        // rotation property.
        cancelRotateAnimation();

        rotateAnimator =
                ObjectAnimator.ofFloat(
                        loadingIcon, "rotation", loadingIcon.getRotation(), loadingIcon.getRotation() + 359);
        rotateAnimator.setDuration(600);
        // The spin repeats until hideHeader cancels it or an offset reaches 0.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }
}

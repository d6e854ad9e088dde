/*
 * Wraps one scrolling child with a pull-down header that can trigger a refresh. A drag starts only
 * when the child is at its top and the finger moves mostly down, beyond the touch slop.
 * onInterceptTouchEvent spots that drag and takes over the gesture. onTouchEvent then moves the
 * header by half the finger distance, and a lift or cancel calls the header's release, whose
 * callback may run beginRefresh. While refreshing is true, touch handling and auto refresh return
 * early; stopRefresh clears it only once the header reports it is hidden. Nested scrolling calls
 * from this view are forwarded through a child helper.
 */
package cn.raldelor.hybrid.core.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;

import app.hybrid.util.Logger;
import cn.raldelor.hybrid.core.view.refresh.api.OnRefreshListener;
import cn.raldelor.hybrid.core.view.refresh.api.Refresher;

public class DefaultRefreshLayout extends ViewGroup implements Refresher,
        NestedScrollingParent, NestedScrollingChild {

    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChildHelper childHelper;
    /**
     * The scrolling content, taken from the first inflated child in onFinishInflate or set by
     * setRefreshChild. Intercept, measure and layout skip their work while it is null.
     */
    private View refreshChild;
    /**
     * Created lazily as a DefaultHeaderView by ensureHeaderView unless setHeaderView has already
     * supplied one.
     */
    private RefreshHeader headerView;
    /**
     * Down-event coordinates of the active pointer, recorded in onInterceptTouchEvent;
     * startDragIfNeeded measures drag distance from initialY.
     */
    private float initialY;
    private float initialX;
    private OnRefreshListener refreshListener;
    /**
     * True from beginRefresh until the header's hide callback runs; while set, touches are refused
     * and startAutoRefresh returns early.
     */
    private boolean refreshing;
    /**
     * Origin of the pull distance: initialY plus the touch slop, so the header offset is zero at
     * the moment the drag starts instead of jumping by the slop.
     */
    private float dragStartY;
    private int touchSlop;
    private boolean dragging;
    /**
     * Cleared by the next ACTION_DOWN; while true, touch handling and auto refresh return early.
     */
    private boolean settling;
    /**
     * Passed to the header's setIndicatorEnabled each time a drag or an auto refresh begins.
     */
    private boolean refreshEnabled;
    private ValueAnimator animator;
    /**
     * Lets startAutoRefresh, which runs from a delayed post, do nothing if the view has left the
     * window by then.
     */
    private boolean attached;
    private ChildScrollUpCallback childScrollUpCallback;
    /**
     * Pointer whose Y position drives the drag; reset to INVALID_POINTER_ID on lift or cancel.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public DefaultRefreshLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DefaultRefreshLayout(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultRefreshLayout(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. touchSlop is the scaled distance a finger must travel
     * before a move counts as a drag.
     */
    private void init(Context context) {
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Called before intercept, measure, layout and stopRefresh use headerView, so none of them
     * finds it null. A header given earlier through setHeaderView is kept.
     */
    private void ensureHeaderView() {
        if (headerView == null) {
            headerView = new DefaultHeaderView(getContext());
            addView(headerView.getHeaderView());
        }
    }

    @Override
    @NonNull
    public View getRefreshLayout() {
        return this;
    }

    @Override
    public void stopRefresh() {
        // refreshing stays true while the header hides, so touches remain blocked until onHidden
        // runs.
        ensureHeaderView();
        headerView.hideHeader(new HideCallback() {
            @Override
            public void onHidden() {
                refreshing = false;
            }
        });
    }

    @Override
    public void startRefresh() {
        // Deferred by 100 ms; startAutoRefresh rechecks every guard, including attachment, when
        // the post runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoRefresh();
            }
        }, 100);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        // The dispatch, start, stop and query methods for nested scrolling all pass straight to
        // childHelper, which reports to this layout's own nested-scrolling parent.
        return childHelper.dispatchNestedFling(velocityX, velocityY,
                                               consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX,
                                          float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);

    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy,
                                           @Nullable int[] consumed,
                                           @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed,
                                                   offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                                                dxUnconsumed, dyUnconsumed,
                                                offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first inflated child becomes refreshChild; the header is added later by
        // ensureHeaderView.
        super.onFinishInflate();
        if (getChildCount() > 0) {
            refreshChild = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 动态添加一个头部的View来实现刷新时的Header显示
        ensureHeaderView();
        if (refreshChild == null) {
            return false;
        }
        final int action = ev.getActionMasked();
        // A new ACTION_DOWN ends settling, so a fresh gesture can be judged.
        if (settling) {
            if (action == MotionEvent.ACTION_DOWN) {
                settling = false;
            }
        }
        // Gives up the gesture while the child can still scroll toward its top, so pulling down
        // reaches the header only once the content is at its start.
        if (!isEnabled() || settling
            || canChildScrollUp() || refreshing) { // 正在刷新的过程中，这时禁止拖动
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The first pointer of the gesture becomes active, and its down position is the
                // reference for slop and drag checks.
                activePointerId = ev.getPointerId(0);
                dragging = false;
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                initialX = ev.getX(pointerIndex);
                initialY = ev.getY(pointerIndex);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    Logger.logDebug(
                            "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                // Distances from the down point. A drag can only start when vertical travel beats
                // horizontal travel and exceeds the slop.
                final float dxx = Math.abs(x - initialX);
                final float dyy = Math.abs(y - initialY);
                // 这个方法判断Header应不应该被拖出来（就是反拉）
                if (dxx < dyy && dyy > touchSlop) {
                    startDragIfNeeded(y);
                }
                break;
            }

            // A second finger is ignored here; onTouchEvent switches the active pointer to it.
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Hands the drag to another finger if the active one lifts.
                onPointerUp(ev);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

        }

        // Returning true takes the rest of the gesture away from the child and sends later events
        // to onTouchEvent.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        ensureHeaderView();
        if (refreshChild == null) {
            return;
        }
        final View header = headerView.getHeaderView();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = header.getMeasuredHeight();
        header.layout(childLeft, childTop, childLeft + childWidth,
                      childTop + childHeight);

        childLeft = getPaddingLeft();
        childTop = getPaddingTop() + header.getMeasuredHeight();
        final int lp = width - getPaddingLeft() - getPaddingRight();
        final int tp = height - getPaddingTop() - getPaddingBottom()
                       - header.getMeasuredHeight();
        refreshChild.layout(childLeft, childTop, childLeft + lp, childTop + tp);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super fixes this layout's own size. Header and child are then each measured with EXACTLY
        // specs for the full inner width and height. Without a child the method returns early and
        // the header is left unmeasured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureHeaderView();
        if (refreshChild == null) {
            return;
        }
        final View header = headerView.getHeaderView();
        if (header != null) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()
                                                        - getPaddingLeft()
                                                        - getPaddingRight(),
                                                        MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight()
                                                         - getPaddingTop()
                                                         - getPaddingBottom(),
                                                         MeasureSpec.EXACTLY);
            header.measure(widthSpec, heightSpec);
        }
        refreshChild.measure(
                MeasureSpec.makeMeasureSpec(
                        getMeasuredWidth() - getPaddingLeft()
                        - getPaddingRight(),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed) {
        // Flings and scrolls reported by a nested child are passed upward unchanged; this layout
        // consumes none of them.
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX,
                                    float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy,
                                  @NonNull int[] consumed) {
        dispatchNestedPreScroll(dx, dy, consumed, null);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                             null);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target,
                                       int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target,
                                       int axes) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        // Same early checks as onInterceptTouchEvent, so both paths refuse a gesture in the same
        // states.
        if (settling) {
            if (action == MotionEvent.ACTION_DOWN) {
                settling = false;
            }
        }

        if (!isEnabled() || settling
            || canChildScrollUp() || refreshing) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down here does not record initialX or initialY; the drag checks use the values
                // saved by onInterceptTouchEvent.
                activePointerId = ev.getPointerId(0);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Logger.logDebug(
                            "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }

                final float y = ev.getY(pointerIndex);
                // The drag can also begin here when the move reaches this view directly.
                startDragIfNeeded(y);

                if (dragging) {
                    // Half the distance below dragStartY becomes the header offset. Example:
                    // dragStartY 116 and y 156 give (156 − 116) × 0.5 = 20. At or above dragStartY
                    // the header is not moved and false is returned.
                    final float overScroll = (y - dragStartY) * 0.5f;
                    if (overScroll > 0) {
                        moveHeader(overScroll);
                    } else {
                        return false;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newly pressed finger takes over as the active pointer.
                final int index = ev.getActionIndex();
                if (index < 0) {
                    Logger.logDebug(
                            "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                activePointerId = ev.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Logger.logDebug("Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }

                // On lift, the header's release call decides whether a refresh begins.
                if (dragging) {
                    final float y = ev.getY(pointerIndex);
                    final float overScroll = (y - dragStartY) * 0.5f;
                    dragging = false;
                    onRelease(overScroll);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag lets the header go as a lift does.
                if (dragging) {
                    dragging = false;
                    onRelease(0);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Ignored for AbsListView children before API 21.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Otherwise the request goes up only when there is no child or the child has nested
        // scrolling enabled. A child without it cannot stop this layout from intercepting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            && refreshChild instanceof AbsListView) {
            return;
        }
        if (refreshChild == null || ViewCompat.isNestedScrollingEnabled(refreshChild)) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }


    /**
     * Removes the previous header's view first, so only one header stays among the children.
     */
    public void setHeaderView(RefreshHeader headerView) {
        if (this.headerView != null) {
            removeView(this.headerView.getHeaderView());
        }
        this.headerView = headerView;
        addView(this.headerView.getHeaderView());
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * 自定义子View是否可以向上滚动的判断
     */
    public void setOnChildScrollUpCallback(ChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    /**
     * 刷新的监听
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshChild(View child) {
        // Called by the factory. If no header exists yet, ensureHeaderView adds it later, after
        // this child.
        this.refreshChild = child;
        addView(refreshChild);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        this.refreshEnabled = enable;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 自动拉出Header并触发刷新
     */
    private void startAutoRefresh() {
        // Uses the same guards as touch handling plus attachment. The header animates open to its
        // refresh height, then release decides whether refresh begins, as a lift does.
        if (!isEnabled() || settling
            || canChildScrollUp() || refreshing || !attached) {
            return;
        }
        startHeaderAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.release(new RefreshResultCallback() {
                    @Override
                    public void onResult(boolean isRefresh) {
                        if (isRefresh) {
                            beginRefresh();
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                headerView.setIndicatorEnabled(refreshEnabled);
            }
        });
    }

    /**
     * 这个方法判断Header应不应该被拖出来（就是反拉）
     */
    private void startDragIfNeeded(float y) {
        // Only a downward move beyond touchSlop from the down point starts a drag, and only once
        // per gesture. Example: initialY 100 and slop 16 mean y 117 starts it, with dragStartY
        // 116.
        final float yDiff = y - initialY;
        if (yDiff > touchSlop && !dragging) {
            dragStartY = initialY + touchSlop;
            dragging = true;
            headerView.setIndicatorEnabled(refreshEnabled);
        }
    }

    /**
     * 因为这个方法，我们的refreshing变为true
     * 刷新的时候不能触摸滑动（禁止）
     */
    private void beginRefresh() {
        // The listener is told before the header switches to its refreshing display.
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        headerView.showRefreshing();
    }

    //这是个动画
    private void startHeaderAnimation(Animator.AnimatorListener listener) {
        // Animates the pull offset from 0 to the header's refresh height over 400 ms, slowing
        // toward the end. Each frame sends the value to setPullOffset, as a drag does.
        animator = ValueAnimator.ofFloat(0f,
                                         headerView.getRefreshHeight());
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(listener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                headerView.setPullOffset(value);
            }
        });
        animator.start();
    }

    private boolean canChildScrollUp() {
        // A registered callback replaces the default check. A ListView is tested with
        // ListViewCompat, and any other view with canScrollVertically(-1), where −1 means toward
        // the top.
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canScrollUp(this,
                                                     refreshChild);
        }
        if (refreshChild instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) refreshChild, -1);
        }
        return refreshChild.canScrollVertically(-1);
    }

    private void moveHeader(float deltaY) {
        headerView.setPullOffset(deltaY);
    }

    private void onPointerUp(MotionEvent ev) {
        // When the active finger lifts, the other of the first two pointers becomes active: if
        // index 0 lifts, index 1 takes over, otherwise index 0.
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void onRelease(float deltaY) {
        // The header decides from its own pull state; a true result starts beginRefresh.
        headerView.release(new RefreshResultCallback() {
            @Override
            public void onResult(boolean isRefresh) {
                if (isRefresh) {
                    beginRefresh();
                }
            }
        });
    }

    public interface ChildScrollUpCallback {
        /**
         * Replaces the default check of whether the child can scroll up.
         *
         * @param parent the layout this callback belongs to.
         * @param child  the refresh child of the layout.
         * @return Whether the child view can scroll up.
         */
        boolean canScrollUp(DefaultRefreshLayout parent, @Nullable View child);
    }

    /**
     * Run by the header once hiding finishes; stopRefresh clears refreshing from it.
     */
    public interface HideCallback {
        void onHidden();
    }

    /**
     * Header contract: the layout drives its pull offset during drags and the auto-refresh
     * animation, asks release whether to refresh, and asks it to show refreshing or hide.
     */
    public interface RefreshHeader {
        void showRefreshing();

        void setIndicatorEnabled(boolean enable);

        void setPullOffset(float offset);

        void hideHeader(HideCallback callback);

        void release(RefreshResultCallback callback);

        View getHeaderView();

        int getRefreshHeight();
    }

    /**
     * Carries the header's verdict from release, where true makes the layout call beginRefresh.
     */
    public interface RefreshResultCallback {
        public void onResult(boolean result);
    }

}

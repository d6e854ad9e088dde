/*
 * FrameLayout that switches its first inflated child between a covering mask, the content, and an
 * error view. After inflation it adds a full-size opaque mask on top, so the content stays covered
 * until showContent or showError hides the mask. The error view is created on first use, or taken
 * from setErrorView, and inserted at index 1, directly above the content. showError leaves the
 * content visible beneath it.
 */
package cn.raldelor.hybrid.core.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.raldelor.mwboss.R;
import cn.raldelor.hybrid.core.view.errorview.ErrorViewContract;

public class StatusView extends FrameLayout {
    private ErrorViewContract errorViewLayout;
    private View contentView;
    private View maskView;

    public StatusView(@NonNull Context context) {
        super(context);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both show methods need onFinishInflate to have run, since that is the only place maskView
     * and contentView are set.
     */
    public void showContent() {
        maskView.setVisibility(GONE);
        getErrorView().setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
    }

    /**
     * The content stays VISIBLE; the full-size error view covers it from above.
     */
    public void showError() {
        maskView.setVisibility(GONE);
        getErrorView().setVisibility(VISIBLE);
        contentView.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from XML is taken as the content. Children added later, such as the
        // mask, come after it.
        contentView = getChildAt(0);
        addMaskView();
    }

    private void addMaskView() {
        if (maskView == null) {
            maskView = new View(getContext());
            // Full size in both directions, so the mask hides everything below it.
            maskView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            maskView.setEnabled(true);
            // An opaque light-grey fill, so nothing shows through while the mask is visible.
            maskView.setBackgroundColor(0xfff9f9f9);
            addView(maskView);
        }
    }

    private View getErrorView() {
        if (errorViewLayout == null) {
            // The root of hybrid_error_view_layout must implement ErrorViewContract, or this cast
            // throws.
            errorViewLayout = (ErrorViewContract) View.inflate(getContext(), R.layout.hybrid_error_view_layout, null);
            errorViewLayout.getView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The view is attached only while it has no parent, so repeated show calls do not add it
        // twice.
        if (errorViewLayout.getView().getParent() == null) {
            // Index 1 places it just above the content child and below the mask that was added
            // after inflation.
            addView(errorViewLayout.getView(), 1);
        }
        return errorViewLayout.getView();
    }

    public void setErrorView(ErrorViewContract view) {
        // The new view is attached at the next showContent or showError call, if it has no parent
        // then.
        this.errorViewLayout = view;
    }
}

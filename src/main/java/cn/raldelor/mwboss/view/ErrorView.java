/*
 * Subclasses the hybrid library's error view without adding anything, so layouts can name it under
 * this package; both constructors pass straight through.
 */
package cn.raldelor.mwboss.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's error page root (layout error_layout): the hybrid error view under the app's name.
 */
public class ErrorView extends cn.raldelor.hybrid.core.view.errorview.ErrorView {

    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

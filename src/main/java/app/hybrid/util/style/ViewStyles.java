/*
 * of wraps the view in a new StyleBuilder on every call, so settings are never shared between
 * builders.
 */
package app.hybrid.util.style;

import android.view.View;

/**
 * Entry point for styling a view in code: {@code ViewStyles.of(view).width(15).apply()}.
 */
public final class ViewStyles {

    private ViewStyles() {
    }

    public static StyleBuilder of(View view) {
        return new StyleBuilder(view);
    }
}

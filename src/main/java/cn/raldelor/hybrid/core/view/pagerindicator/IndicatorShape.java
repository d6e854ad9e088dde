/*
 * Wraps a ShapeDrawable together with x and y offsets. Size reads and resizes go straight to the
 * drawable's inner Shape, so width and height come from it.
 */
package cn.raldelor.hybrid.core.view.pagerindicator;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class IndicatorShape {
    private ShapeDrawable shape;
    /**
     * Offsets start at 0 and are only stored here; nothing in this class applies them.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    public IndicatorShape(ShapeDrawable shape) {
        this.shape = shape;
    }

    // Intentionally does nothing.
    public void applyPaint(Paint paint) {
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getWidth() {
        // This reads from the inner Shape, so the value reflects the last resize rather than the
        // drawable's bounds.
        return shape.getShape().getWidth();
    }

    public float getHeight() {
        return shape.getShape().getHeight();
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void resize(float w, float h) {
        shape.getShape().resize(w, h);
    }
}

/*
 * Replaces a span's character with a resource drawable. It reserves the drawable's width plus a
 * fixed gap, and draws it vertically centred on the text rather than with ImageSpan's default
 * alignment.
 */
package cn.raldelor.mwboss.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

/**
 * Puts a drawable (the grey dot) in place of its character, centred on the text line, with a
 * small gap after it.
 */
public class GrayDotSpan extends ImageSpan {

    private final int gap;

    public GrayDotSpan(Context context, @DrawableRes int resId) {
        super(context, resId);
        // 6dp in pixels, truncated; at density 3 this is 18px.
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Only the width is reported and fm is left as it is, so the dot does not change the line
        // height; the width is the drawable bounds' right edge.
        return getDrawable().getBounds().right + gap;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text is the baseline y plus half of ascent plus descent (ascent is
        // negative), then move up by half the drawable's height. For example, y 100, ascent -30
        // and descent 8 give a centre of 89, so a 10px dot gets transY 84.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

// Stand-in for the czxing scanner overlay me.devilsen.czxing.view.ScanBoxView (library not served):
// keeps its settings and draws the mask, the box border and the notice text.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int boxTopOffset;
    private int maskColor = 0x99000000;
    private int cornerColor = 0xFFFFFFFF;
    private int borderColor = 0xFFFFFFFF;
    private List<Integer> scanLineColors;
    private int flashLightOnDrawable;
    private int flashLightOffDrawable;
    private String flashLightOnText;
    private String flashLightOffText;
    private boolean flashLightIconVisible = true;
    private String noticeText;
    private boolean dark;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setBoxTopOffset(int offset) {
        boxTopOffset = offset;
        invalidate();
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /**
     * Scan line colors, flashlight drawables and texts, and the icon visibility flag are only
     * stored in this stub and never drawn, while the library view uses them to paint its scan line
     * and flashlight icon.
     */
    public void setScanLineColor(List<Integer> colors) {
        scanLineColors = colors;
    }

    public void setFlashLightOnDrawable(int resId) {
        flashLightOnDrawable = resId;
    }

    public void setFlashLightOffDrawable(int resId) {
        flashLightOffDrawable = resId;
    }

    public void setFlashLightOnText(String text) {
        flashLightOnText = text;
    }

    public void setFlashLightOffText(String text) {
        flashLightOffText = text;
    }

    public void invisibleFlashLightIcon() {
        flashLightIconVisible = false;
    }

    public void setScanNoticeText(String text) {
        noticeText = text;
        invalidate();
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2 + boxTopOffset;
        Rect box = new Rect(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, getWidth(), box.top, paint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(box, paint);
        if (noticeText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cornerColor);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText(noticeText, (getWidth() - paint.measureText(noticeText)) / 2, box.bottom + paint.getTextSize() * 2, paint);
        }
    }
}

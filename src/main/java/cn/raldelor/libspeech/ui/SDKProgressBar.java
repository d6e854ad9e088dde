/*
 * Draws a segmented progress bar of progress+1 square blocks separated by one-pixel gaps, with the
 * newest twelve blocks stepping through a light or dark palette. setProgress clamps the value to
 * 0–80 and invalidates, and onDraw repaints every block each time. setTheme must run before the
 * first draw, because palette starts null.
 */
package cn.raldelor.libspeech.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SDKProgressBar extends View {

  private static final int[] LIGHT_PALETTE = new int[]{-4725762, -6892035, -8138755, -8992259, -10108420, -10371589, -10701318, -11031047, -11360520, -11427850, -11627534, -11760142, -11892239};
  private static final int[] DARK_PALETTE = new int[]{-15584414, -15645323, -15708289, -15770997, -15832934, -15829850, -15892302, -15954753, -16017976, -16014892, -16077600, -16140051, -16140051};

  private Paint paint = new Paint();
  private ColorFilter colorFilter;
  private int segmentWidth;
  private int barHeight;

  private int originX;
  private int originY;
  private int measuredWidth;
  private int progress;

  private int[] palette;


  public SDKProgressBar(Context context) {
    super(context);
    getOrigin();
  }

  public SDKProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    getOrigin();
  }

  /**
   * Reads the view's position once at construction; later layout changes do not update these
   * offsets.
   */
  private void getOrigin() {
    originX = getLeft();
    originY = getTop();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    paint.setColorFilter(colorFilter);
    int middleAt = 12;
    // The last 12 segments fade through the palette; earlier ones use its first color
    for (int i = 0; i <= progress; i++) {
      if (progress <= middleAt) {
        // With progress 3, segments 0–3 use palette entries 9–12, so the last segment always gets
        // the final entry.
        paint.setColor(palette[middleAt - (progress - i)]);
      } else {
        // With progress 20, segments 0–8 take entry 0 and segments 9–20 take entries 1–12.
        if (i <= progress - middleAt) {
          paint.setColor(palette[0]);
        } else {
          paint.setColor(palette[middleAt - (progress - i)]);
        }
      }
      canvas.drawRect(originX + (segmentWidth * i) + i, originY, originX + (segmentWidth * i) + i + segmentWidth, originY + barHeight, paint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    barHeight = measuredWidth / 80;
    // Height and segment width are both width/80, so a 400-pixel width gives 5-pixel squares.
    setMeasuredDimension(measuredWidth, segmentWidth = barHeight);
  }

  public void setHsvFilter(ColorFilter filter) {
    this.colorFilter = filter;
  }

  public void setProgress(int progress) {
    this.progress = progress < 0 ? 0 : progress;
    this.progress = this.progress > 80 ? 80 : this.progress;
    invalidate();
  }

  public void setTheme(int theme) {
    this.palette = ThemeUtil.isDarkTheme(theme) ? DARK_PALETTE : LIGHT_PALETTE;
  }
}

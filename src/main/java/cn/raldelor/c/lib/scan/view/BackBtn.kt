/*
 * Draws a white, left-pointing chevron from two stroked line segments centred in the view, and
 * sizes itself to the chevron unless the parent dictates otherwise. Two dp-scaled fields serve
 * both as the preferred size in onMeasure and as the stroke extents in onDraw. The attribute hook
 * called by the constructors reads nothing, so the shape cannot be configured from XML.
 */
package cn.raldelor.c.lib.scan.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi

class BackBtn : View {

    /**
     * Converted once with the system display density, e.g. 10 dp becomes 30 px at density 3.0.
     */
    private var arrowWidth: Int = (Resources.getSystem().displayMetrics.density * 10).toInt() //箭头View宽度
    private var arrowHeight: Int = (Resources.getSystem().displayMetrics.density * 18).toInt() //箭头View高度

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(attrs)
    }

    // 初始化自定义属性
    private fun initAttributes(attrs: AttributeSet?) {

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val scale = resources.displayMetrics.density //密度值
        val arrowW = arrowWidth// 箭头的宽度
        // The vertical span includes paddingTop, so top padding makes the chevron taller.
        val arrowH = arrowHeight + paddingTop // 箭头的高度
        val mPath = Path()
        // Both strokes start at the left edge of a centred box arrowW wide and end at its right
        // edge, half of arrowH above and below the middle; with a 30 px view and arrowW 30 the
        // left x is 0.
        mPath.moveTo((width - arrowW) / 2f, height / 2f) // 设置Path的起点
        mPath.lineTo((width - arrowW) / 2f + arrowW, height / 2f - arrowH / 2f)
        // The lower stroke starts one density unit (2 * scale / 2) above centre, e.g. 3 px at
        // density 3, not exactly at the upper stroke's start.
        mPath.moveTo((width - arrowW) / 2f, height / 2f - 2 * scale / 2)
        mPath.lineTo((width - arrowW) / 2f + arrowW, height / 2f + arrowH / 2f)
        // 创建画笔
        val mPaint = Paint()
        mPaint.color = 0xFFFFFFFF.toInt()
        mPaint.strokeWidth = (1 * 2 * scale)
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        canvas?.drawPath(mPath, mPaint)
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST only shrinks the chevron size to fit (30 under
     * AT_MOST 20 gives 20), and UNSPECIFIED keeps the chevron size; padding is never added.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mWidth = arrowWidth // 宽度修改为箭头的宽度
        var mHeight = arrowHeight // 高度修改为箭头的高度

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize
        } else if (widthMode == MeasureSpec.AT_MOST) {
            if (mWidth > widthSize) {
                mWidth = widthSize
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize
        } else if (heightMode == MeasureSpec.AT_MOST) {
            if (mHeight > heightSize) {
                mHeight = heightSize
            }
        }
        setMeasuredDimension(mWidth, mHeight)
    }

}

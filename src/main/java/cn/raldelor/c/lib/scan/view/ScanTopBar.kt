/*
 * Builds the scan screen's top bar in code and gives each view an id from ScanIds so it can be
 * found by id. A private torchOn flag drives the torch icon and label, and each tap flips it
 * before calling the optional listener.
 */
package cn.raldelor.c.lib.scan.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.raldelor.lib.scan.ScanDrawableIds
import cn.raldelor.lib.scan.ScanIds

/**
 * Top bar of the scan screen: a back arrow on the left and a torch switch on the right. The bar
 * only flips its own icon and text; switching the light itself is left to the torch listener.
 */
class ScanTopBar : FrameLayout {

    /**
     * Starts false, so the bar first shows the closed icon.
     */
    private var torchOn = false
    private var onTorchClick: (() -> Unit)? = null

    /**
     * The shorter constructors delegate to the three-argument one, so the views are built once
     * whichever constructor is used.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val dp = resources.displayMetrics.density
        // Sizes scale with density: at density 3, the 16 dp padding is 48 px and the 40 dp back
        // button is 120 px; toInt drops any fraction.
        val pad = (16 * dp).toInt()
        setPadding(pad, pad, pad, pad)

        // Back goes through the activity's back handling, so ScanActivity still reports a cancel.
        val back = BackBtn(this.context)
        back.id = ScanIds.backBtn
        // The as? cast yields null when the context is not an Activity, and the tap then does
        // nothing.
        back.setOnClickListener { (getContext() as? Activity)?.onBackPressed() }
        addView(back, FrameLayout.LayoutParams((40 * dp).toInt(), (40 * dp).toInt(), Gravity.START or Gravity.CENTER_VERTICAL))

        val torch = LinearLayout(this.context)
        torch.id = ScanIds.flashLightBtn
        torch.orientation = LinearLayout.VERTICAL
        torch.gravity = Gravity.CENTER
        val icon = ImageView(this.context)
        icon.id = ScanIds.lightIcon
        torch.addView(icon, LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()))
        val text = TextView(this.context)
        text.id = ScanIds.lightTextTv
        text.setTextColor(0xFFFFFFFF.toInt())
        text.textSize = 12f
        torch.addView(text)
        addView(torch, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        // Must run after both views are added, because showTorchState finds them by id and would
        // get null before that.
        showTorchState()

        torch.setOnClickListener {
            torchOn = !torchOn
            showTorchState()
            onTorchClick?.invoke()
        }
    }

    fun setOnTorchClickListener(listener: () -> Unit) {
        onTorchClick = listener
    }

    // The text names the action a tap performs: "开启" while the light is off, "关闭" while it is on.
    private fun showTorchState() {
        findViewById<ImageView>(ScanIds.lightIcon).setImageResource(if (torchOn) ScanDrawableIds.flash_light_opened else ScanDrawableIds.flash_light_closed)
        findViewById<TextView>(ScanIds.lightTextTv).text = if (torchOn) "关闭" else "开启"
    }
}

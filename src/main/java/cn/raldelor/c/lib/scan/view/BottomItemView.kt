/*
 * Fills an item row holding an icon, a title and a clickable inner layout, each found by a ScanIds
 * id through a lazily built id-to-view cache. The setters ignore null input, and click listeners
 * go to the inner layout rather than to this row.
 */
package cn.raldelor.c.lib.scan.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import cn.raldelor.lib.scan.ImageDecoder
import cn.raldelor.lib.scan.ScanIds
import java.util.HashMap

class BottomItemView : LinearLayout {

    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Leaves the icon unchanged when ImageDecoder yields no bitmap; the cast fails if the layout
     * lacks that id.
     */
    fun setIcon(base64: String?) {
        base64?.let {
            val bitmap = ImageDecoder.decode(it)
            bitmap?.let {
                (findCachedView(ScanIds.itemIcon) as ImageView).setImageBitmap(bitmap)
            }
        }
    }

    fun setTitle(title: String?) {
        title?.let {
            val view = findCachedView(ScanIds.itemTv) as TextView
            view.text = title
        }
    }

    /**
     * Clicks on parts of this row outside the btnLayout child do not reach the listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        val view = findCachedView(ScanIds.btnLayout) as LinearLayout
        view.setOnClickListener(l)
    }

    /**
     * 缓存 findViewById 的返回值
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        // A miss, including an id stored earlier as not found, calls findViewById again, so only
        // found views are served from the cache.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}

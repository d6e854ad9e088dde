/*
 * Generic RecyclerView adapter over a fixed list: it inflates one layout per row into a plain
 * holder and leaves binding to subclasses through bindItem, which gets the item at the bound
 * position.
 */
package cn.raldelor.c.lib.scan.view

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class ItemAdapter<T>(private val items: List<out T>, @LayoutRes private val layoutId: Int) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, items[position], position)
    }

    abstract fun bindItem(holder: ItemViewHolder?, item: T, position: Int)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflated without a parent; RecyclerView attaches the view itself.
        return ItemViewHolder(View.inflate(parent.context, layoutId, null))
    }

    class ItemViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

}

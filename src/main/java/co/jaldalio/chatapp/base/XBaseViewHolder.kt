/*
 * Extends the library's BaseViewHolder with plain getter methods for the item view and its
 * position and view-type values.
 */
package co.jaldalio.chatapp.base

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class XBaseViewHolder(view: View) : BaseViewHolder(view) {
    fun getItemView(): View = this.itemView
    fun layoutPosition(): Int = this.layoutPosition
    fun ItemViewType(): Int = this.itemViewType
    fun bindingAdapterPosition(): Int = this.bindingAdapterPosition
}

// Stand-in for the unserved BRV library (com.drake.brv): a RecyclerView adapter that maps each model
// class to an item layout (view type = layout id), binds models through onBind, runs onCreate once per
// new holder, dispatches clicks on registered view ids, and keeps header models ahead of the list.
// Only the members the app calls.
package com.drake.brv

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.item.ItemAttached

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Model class -> layout id (the view type) for concrete classes. */
    val typePool = mutableMapOf<Class<*>, Any.(Int) -> Int>()

    /** Interface or super class -> layout id, matched with isInstance when typePool has no entry. */
    val interfacePool = mutableMapOf<Class<*>, Any.(Int) -> Int>()

    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()

    /** Clicks on the same view within this many milliseconds of the last accepted one are dropped. */
    var clickThrottle: Long = 500

    /** Single-choice list. Stored only: the app keeps its own selection. */
    var singleMode = false

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        if (M::class.java.isInterface) interfacePool[M::class.java] = { layout }
        else typePool[M::class.java] = { layout }
    }

    fun Class<*>.addInterfaceType(block: Any.(Int) -> Int) {
        interfacePool[this] = block
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    // ---- data: header models first, then the list models ----

    private val headers = mutableListOf<Any?>()
    private var _models: MutableList<Any?>? = null

    val headerCount: Int get() = headers.size

    /** The list models (headers excluded). A mutable list is kept as is, so later changes to it show on the next notify. */
    var models: List<Any?>?
        get() = _models
        @Suppress("UNCHECKED_CAST")
        set(value) {
            _models = when (value) {
                null -> null
                is ArrayList<*> -> value as MutableList<Any?>
                else -> ArrayList(value)
            }
            notifyDataSetChanged()
        }

    /** Inserts a header model at [index] among the headers (-1 = after the last header). */
    fun addHeader(model: Any?, index: Int = -1, animation: Boolean = false) {
        val at = if (index < 0 || index > headers.size) headers.size else index
        headers.add(at, model)
        if (animation) notifyItemInserted(at) else notifyDataSetChanged()
    }

    fun clearHeader(animation: Boolean = false) {
        val n = headers.size
        if (n == 0) return
        headers.clear()
        if (animation) notifyItemRangeRemoved(0, n) else notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M =
        if (position < headers.size) headers[position] as M
        else (_models ?: emptyList<Any?>())[position - headers.size] as M

    override fun getItemCount(): Int = headers.size + (_models?.size ?: 0)

    override fun getItemViewType(position: Int): Int {
        val model = getModel<Any>(position)
        val type: Any.(Int) -> Int = typePool[model.javaClass] ?: interfacePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw IllegalStateException("No layout registered for ${model.javaClass.name} (addType)")
        return model.type(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        for ((id, block) in clickListeners) {
            val target = view.findViewById<View>(id) ?: continue
            var last: Long? = null
            target.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                val previous = last
                if (previous != null && now - previous < clickThrottle) return@setOnClickListener
                last = now
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) holder.block(id)
            }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder._data = getModel(position)
        onBind?.invoke(holder)
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        (holder._data as? ItemAttached)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        (holder._data as? ItemAttached)?.onViewDetachedFromWindow(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val adapter: BindingAdapter get() = this@BindingAdapter

        /** The model bound last. */
        var _data: Any? = null
            internal set

        /** Position among the list models, headers not counted. */
        val modelPosition: Int get() = layoutPosition - headerCount

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        fun <M> getModelOrNull(): M? = _data as? M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)
    }
}

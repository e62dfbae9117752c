/*
 * Shows a merchant picker in an XPopup partial-shadow popup and reports taps to a listener.
 * setMerchants supplies the list and the current selection. onCreate then builds a RecyclerView
 * whose adapter highlights and check-marks the row whose wid matches selMerchant. Tapping a
 * different merchant replaces selMerchant and rebinds the old and new rows. Every tap goes to the
 * listener with a flag telling whether the selection changed.
 */
package com.rensatro.tklive.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.model.Merchant
import com.rensatro.tklive.utils.DrawableUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.impl.PartShadowPopupView
import com.telmetia.jcx.R

/**
 * setMerchants must be called before the popup builds its content. onCreate() reads both lateinit fields,
 * and reading them earlier throws UninitializedPropertyAccessException.
 */
class MerchantListPopup(context: Context) : PartShadowPopupView(context) {
    private lateinit var merchantList: List<Merchant>
    /**
     * Adapter position of the most recently bound row matching selMerchant, used to rebind the
     * previous row on a change; it stays -1 until convert binds that row.
     */
    private var selectedIndex: Int = -1
    private lateinit var selMerchant: Merchant

    override fun onCreate() {
        super.onCreate()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val divider = RecycleViewItemDivider(
            context, 1, 1, DrawableUtils.getColor(R.color.split_line)
        )
        divider.setMargin(
            DensityUtils.dp2px((15)), DensityUtils.dp2px((15))
        )
        recyclerView.addItemDecoration(divider)
        val adapter = object : BaseQuickAdapter<Merchant, BaseViewHolder>(
                R.layout.adapter_text_select
            ) {
            override fun convert(holder: BaseViewHolder, item: Merchant) {
                holder.setText(R.id.tvText, item.name)
                // Selection is matched by wid, so a different Merchant instance with the same wid
                // counts as selected.
                val selected = selMerchant.wid == item.wid
                if (selected) {
                    selectedIndex = holder.adapterPosition
                }
                holder.setTextColorRes(
                    R.id.tvText, if (selected) R.color.green else R.color.text_black
                )
                holder.setGone(R.id.ivChecker, !selected)
            }
        }
        // A zero change duration makes notifyItemChanged swap the highlight at once, without the
        // default cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val item = adapter.getItem(position) as Merchant
            val selected = selMerchant.wid == item.wid
            if (!selected) {
                // selMerchant is replaced before the two notifications, so both rebinds read the
                // new selection and convert moves selectedIndex to position. Example: selection
                // wid 5 at row 0, tap wid 7 at row 2: row 0 loses the check, row 2 gains it, and
                // selectedIndex becomes 2.
                selMerchant = item
                adapter.notifyItemChanged(selectedIndex)
                adapter.notifyItemChanged(position)
            }
            // Tapping the merchant that is already selected still reports it, with changed =
            // false, and leaves the rows untouched.
            listener?.onMerchantSelected(item, !selected)
        }
        // The adapter receives its own mutable copy, so the caller's list is not shared with it.
        adapter.setNewInstance(merchantList.toMutableList())
        recyclerView.adapter = adapter
    }


    fun setMerchants(selMerchant: Merchant, merchantList: List<Merchant>) {
        this.selMerchant = selMerchant
        this.merchantList = merchantList
    }

    override fun getMaxHeight(): Int {
        return DensityUtils.dp2px(360)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_merchant_list
    }

    /**
     * With no listener, taps still move the selection but nothing is reported.
     */
    private var listener: MerchantSelectListener? = null


    fun interface MerchantSelectListener {
        fun onMerchantSelected(merchant: Merchant, changed: Boolean)
    }

    fun setOnMerchantSelectedListener(listener: MerchantSelectListener) {
        this.listener = listener
    }

}

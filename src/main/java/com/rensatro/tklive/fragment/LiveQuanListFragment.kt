/*
 * Shows a list of coupons parsed from a JSON string passed in the fragment's arguments, rather
 * than loaded page by page. On view creation it registers one row layout per coupon model class,
 * wires the refresh and load-more listeners, and starts the first load. requestList clears the
 * shared coupons list, parses on the IO dispatcher, then on the main thread appends the result,
 * hands the list to the adapter and switches between empty and content states. Pull-to-refresh
 * stays disabled until a parse succeeds, and load-more always reports that there is no more data.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.api.LenientTypeAdapterFactory
import com.rensatro.tklive.databinding.FragmentQuanListBinding
import com.rensatro.tklive.databinding.ItemSwqBinding
import com.rensatro.tklive.databinding.ItemYhqBinding
import com.rensatro.tklive.model.DrawCoupon
import com.rensatro.tklive.model.GoodsCoupon
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.gson.GsonBuilder
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveQuanListFragment : BaseFragment() {
    private lateinit var mBinding: FragmentQuanListBinding
    /**
     * Holds either DrawCoupon or GoodsCoupon items, depending on prize_type. The same instance is
     * assigned to the adapter's models after each load.
     */
    private val coupons = mutableListOf<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentQuanListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each model class maps to exactly one layout, so itemViewType equals that layout id, and
        // onBind branches on it to choose the binding and model type.
        mBinding.recyclerView.linear().setup {
            addType<DrawCoupon>(R.layout.item_yhq)
            addType<GoodsCoupon>(R.layout.item_swq)
            onBind {
                if (itemViewType == R.layout.item_yhq) {
                    val coupon = getModel<DrawCoupon>()
                    val cell = ItemYhqBinding.bind(itemView)
                    // For coupon_type "3" the price shows a range, for example min_amount 1 and
                    // amount 5 give "1元-5元", and the separate unit label is blanked; any other
                    // type shows amount alone with the unit label.
                    if(coupon.coupon_type == "3"){
                        cell.tvTag.text ="随机"
                        cell.tvPrice.text = "${coupon.min_amount}元-${coupon.amount}元"
                        cell.tvYuan.text = ""
                    }else{
                        cell.tvTag.text ="满减"
                        cell.tvPrice.text = coupon.amount
                        cell.tvYuan.text = "元"
                    }
                    cell.tvTitle.text = coupon.per_str
                    cell.tvDesc.text = coupon.name
                    cell.tvProduct.text = "适用商品：${coupon.channel_str}"
                    cell.tvTime.text = "有效期：${coupon.expire_time}"
                } else if (itemViewType == R.layout.item_swq) {
                    val coupon = getModel<GoodsCoupon>()
                    val cell = ItemSwqBinding.bind(itemView)
                    Glide.with(context).load(coupon.pic).into(cell.cover)
                    cell.title.text = coupon.name
                    cell.time.text = "有效期：${coupon.expire_time}"
                }
            }
        }
        val onRefresh = { it: RefreshLayout ->
            requestList(true)
        }
        val onLoadMore = { it: RefreshLayout ->
            requestList(false)
        }
        // Because refresh starts disabled and is enabled only after a successful parse, pulling to
        // refresh is impossible while the first load is pending or after it fails.
        mBinding.refreshLayout.setEnableRefresh(false)
        mBinding.refreshLayout.setOnRefreshListener(onRefresh)
        mBinding.refreshLayout.setOnLoadMoreListener(onLoadMore)
        // Uses the default refresh = true, so the first call clears the list and parses the
        // arguments.
        requestList()
    }

    private fun notifyEmpty() {
        mBinding.refreshLayout.showEmpty()
    }

    /**
     * With refresh = false the call only closes the load-more indicator and never touches the
     * list.
     */
    fun requestList(refresh: Boolean = true) {
        if (!refresh) {
            // couponStr already holds the whole list, so there is no further page to append.
            mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        // Clearing happens before the background parse starts, so a refresh replaces the list.
        coupons.clear()
        lifecycleScope.launch {
            val array = withContext(Dispatchers.IO) {
                try {
                    val id = arguments?.getString("id")
                    val prizeType = arguments?.getString("prize_type")
                    val s = arguments?.getString("couponStr")
                    // A new Gson with LenientTypeAdapterFactory registered is built on every
                    // refresh.
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapterFactory(LenientTypeAdapterFactory())
                    val gson = gsonBuilder.create()

                    // Any prize_type other than "3", including a missing argument, parses as
                    // GoodsCoupon. A null couponStr makes fromJson return null, which takes the
                    // failure path below.
                    val array = if(prizeType == "3"){
                        gson.fromJson(s, Array<DrawCoupon>::class.java)
                    }else{
                        gson.fromJson(s, Array<GoodsCoupon>::class.java)
                    }
                    return@withContext array
                } catch (e: Exception) {

                }

                // Any exception during parsing ends here, and a null result leaves the list and
                // adapter untouched; only the refresh indicator is finished.
                return@withContext null
            }
            if (array == null) {
                // Passing false marks the refresh as unsuccessful.
                mBinding.refreshLayout.finishRefresh(false)
            }
            array?.let {
                mBinding.refreshLayout.setEnableRefresh(true)
                coupons.addAll(it)
                mBinding.recyclerView.bindingAdapter.models = coupons
                mBinding.refreshLayout.finishRefresh()

                // An input of "[]" parses into an empty array, so it reaches this branch and shows
                // the empty state, not an error.
                if (coupons.size == 0) {
                    notifyEmpty()
                } else {
                    mBinding.refreshLayout.showContent()
                }
            }

        }
    }

}

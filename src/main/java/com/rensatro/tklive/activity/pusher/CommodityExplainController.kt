/*
 * Shows a floating card for a commodity being explained in a live room, and tracks how long the
 * host explains it. A host request arrives as an EXPLAIN_COMMODITY event in onEvent. That path
 * checks the room and the previous explanation, reports the previous end, builds and binds the
 * card, records the start time and posts a start event. handleExplainMsg and fetchExplainCommodity
 * instead show the card in display mode, with welfare tags and a price. The companion flag
 * isLiving, currentCommodity, startTime and explainView are shared by these paths. registerEvents
 * must run before any start is posted, and release undoes its registrations.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.safeLet
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import app.download.HttpManager
import app.network.subscriber.HttpSubscriber
import app.network.subscriber.ProgressMessage
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.dialog.CommodityDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.Commodity
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.MsgContent
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import io.reactivex.disposables.Disposable
import java.util.HashMap

class CommodityExplainController(
    private val viewContainer: ViewGroup,
    private val fragmentManager: FragmentManager
) : EventResultListener {

    /**
     * Null until addExplainView creates the card; removeExplainView sets it back to null.
     */
    private var explainView: View? = null
    private var currentCommodity: Commodity? = null
    /**
     * Epoch seconds from currentTimeSeconds, compared against the current time by canEndExplain
     * and sent as start_at by reportExplainEnd.
     */
    private var startTime = 0L
    /**
     * Holds the fetchExplainCommodity subscription so release can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Because the flag lives in the companion, every instance of the controller reads and writes
     * the same value.
     */
    companion object {
        // True while the host is actively explaining a commodity
        @JvmField
        var isLiving: Boolean = false
    }

    /**
     * Animates translationY back to 0 over 300 ms, undoing the upward offset set by addExplainView
     * or setExplainOffset; does nothing while no card exists.
     */
    fun showExplainView() {
        explainView?.let { ViewCompat.animate(it).translationY(0f).setDuration(300).start() }
    }

    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.EXPLAIN_COMMODITY)) {
            val isTopBanner: Int = event.getValue(Int::class.javaObjectType) as Int
            // LiveSession.isLiving is the room's broadcast state, separate from the companion flag
            // that marks an active explanation.
            if (!LiveSession.isLiving) {
                ToastHelper.show(ToastUtils.make(), "开播后才可讲解")
                return
            }
            val commodity: Commodity = event.getValue(Commodity::class.java)
            // Asking again for the commodity already being explained only shows a toast.
            if (commodity.id == currentCommodity?.id && isLiving) {
                ToastHelper.show(ToastUtils.make(), "当前商品正在讲解中")
                return
            }
            // The ten-second rule is checked against the old startTime. For example, a start at
            // 1000 s and a request at 1008 s gives 8, which is rejected; the same request at 1011
            // s passes.
            if (currentCommodity != null && !canEndExplain()) {
                ToastHelper.show(ToastUtils.make(), "讲解时长不能低于10秒")
                return
            }
            // Only an active explanation gets an end report; a card shown in display mode is
            // replaced silently.
            if (currentCommodity != null && isLiving) {
                reportExplainEnd()
            }
            // Set before bindExplainView so the card is rendered in explaining mode with the end
            // button.
            isLiving = true
            currentCommodity = commodity
            addExplainView()
            bindExplainView()
            // Must come after reportExplainEnd, which still needs the previous start time.
            startTime = currentTimeSeconds()
            reportExplainStart(isTopBanner)
            ToastHelper.show(ToastUtils.make(), "开始讲解成功")
            // Closes the commodity picker if it is currently shown.
            findCommodityDialog()?.dismiss()
        }
    }

    /**
     * Ignored while this side is explaining. Otherwise, a non-cancel message carries the commodity
     * as JSON, parsed with Gson and shown in display mode, and a cancel message removes the card.
     */
    fun handleExplainMsg(chatMsg: ChatMsg) {
        if (isLiving) return
        val msg: MsgContent = chatMsg.msg
        if (!msg.cancel) {
            val commodity: Commodity = GsonUtils.fromJson(msg.content, Commodity::class.java)
            startExplain(commodity)
        } else {
            removeExplainView()
        }
    }

    fun registerEvents() {
        val registration = EventBus.register(EventCodes.EXPLAIN_COMMODITY)
        registration.setListener(this)
        registration.bindLifecycle(this)
        // The start report (reportExplainStart) goes out as the room's shown commodity.
        EventBus.register(EventCodes.PUSH_EXPLAIN_COMMODITY).setProcessor(HttpSubscriber("community/liveClass-showProduct", BaseResult::class.java)).bindLifecycle(this)

        // Runs after registration so an explanation already in progress is shown on entry.
        fetchExplainCommodity()
    }

    fun release() {
        // The flag is read before being cleared, so the end report below still depends on whether
        // an explanation was active.
        val wasLiving = isLiving
        isLiving = false
        // An explanation shorter than the ten-second limit is not reported when the controller is
        // released.
        if (currentCommodity != null && wasLiving && canEndExplain()) {
            reportExplainEnd()
        }
        // Stops a pending fetch from calling startExplain after release.
        disposable?.dispose()
        EventBus.getDefault().unregister(EventCodes.EXPLAIN_COMMODITY)
        EventBus.getDefault().unregister(EventCodes.PUSH_EXPLAIN_COMMODITY, this)
    }

    /**
     * Lifts the card 100 dp with a shop coupon or 140 dp without; at density 2 that is 200 px or
     * 280 px upward, since the translation is negative.
     */
    fun setExplainOffset(hasShopCoupon: Boolean) {
        val offset: Int = if (hasShopCoupon) {
            DensityUtils.dp2px(100)
        } else {
            DensityUtils.dp2px(140)
        }
        explainView?.setTranslationY(-offset.toFloat())
    }

    private fun reportExplainEnd() {
        val params: MutableMap<String, String?> = HashMap()
        params["wid"] = LiveSession.wid
        params["live_id"] = LiveSession.liveId
        params["start_at"] = startTime.toString()
        params["end_at"] = currentTimeSeconds().toString()
        params["type"] = currentCommodity?.product_type.toString()
        params["product_id"] = currentCommodity?.id

        // Success and error are both ignored, so a failed end report is neither retried nor
        // surfaced.
        HttpManager.getInstance().create(Api::class.java).createExplain(params)
            .compose(HttpManager.applySchedulers()).subscribe({ }, { })
    }

    /**
     * Unlike the end report, the start is not sent directly but posted on the event bus.
     */
    private fun reportExplainStart(isTopBanner: Int) {
        val params: MutableMap<String, String?> = HashMap()
        params["live_id"] = LiveSession.liveId
        params["wid"] = LiveSession.wid
        params["product_id"] = currentCommodity?.id
        params["type"] = currentCommodity?.product_type.toString()
        params["force_show"] = "1"

        // The start is posted as an event carrying params, commodity and isTopBanner; the processor
        // registered in registerEvents sends it.
        val poster = EventBus.obtain(EventCodes.PUSH_EXPLAIN_COMMODITY)
        poster.setValues(params, currentCommodity, isTopBanner, ProgressMessage.EMPTY)
        poster.post()
    }

    private fun bindExplainView() {
        safeLet(explainView, currentCommodity) { view, commodity ->
            val tvName = view.findViewById<TextView>(R.id.tvName)
            val ivCover = view.findViewById<ImageView>(R.id.ivCover)
            val btnEnd = view.findViewById<TextView>(R.id.btnEnd)
            val tagsContainer = view.findViewById<FlexboxLayout>(R.id.tagsContainer)

            // The card view is reused across commodities, so old tags are cleared before new ones
            // are added.
            tagsContainer.removeAllViews()
            btnEnd.background = DrawableUtils.createCornerDrawable(
                Color.WHITE, 0f, 0f, DensityUtils.dp2px(4).toFloat(), DensityUtils.dp2px(4).toFloat()
            )

            // Explaining mode shows a single explaining tag and an enabled end button wired to
            // endClickListener.
            if (isLiving) {
                tagsContainer.addView(createTagView("讲解中"))
                btnEnd.text = "结束讲解"
                btnEnd.setTextColor(ContextCompat.getColor(viewContainer.context, R.color.text_black))
                btnEnd.setOnClickListener(endClickListener)
                btnEnd.gravity = Gravity.CENTER
                btnEnd.isEnabled = true
            } else {
                // Display mode shows the welfare tag and the price in the button, with the button
                // disabled and no listener.
                val tags = getWelfareTags(commodity)
                for (tag in tags) {
                    tagsContainer.addView(createTagView(tag))
                }
                btnEnd.text = getPriceText(commodity)
                btnEnd.setTextColor(ContextCompat.getColor(viewContainer.context, R.color.primary))
                btnEnd.setOnClickListener(null)
                btnEnd.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                btnEnd.isEnabled = false
            }

            tvName.text = commodity.name
            Glide.with(view).load(commodity.pic).centerCrop().into(ivCover)
        }
    }
    /**
     * As a property initializer, this is assigned at construction, before any bindExplainView call
     * reads it.
     */
    private val endClickListener = View.OnClickListener {
        if (canEndExplain()) {
            showEndConfirmDialog()
        } else {
            ToastHelper.show(ToastUtils.make(), "讲解时长不能低于10秒")
        }
    }

    fun showCommodityDialog() {
        // The tag must match the one findCommodityDialog looks up.
        CommodityDialog().show(fragmentManager, "CommodityDialog")
    }

    /**
     * Confirming ends the explanation and then dismisses the dialog; cancel only closes it.
     */
    private fun showEndConfirmDialog() {
        val dialog = ConfirmDialog(viewContainer.context).title("结束讲解")
        dialog.message("直播结束后，请前往本期回放视频中查看讲解效果")
        dialog.setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialogInterface, _ ->
            endExplain()
            dialogInterface?.dismiss()
        }).setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Display mode: clears the flag and shows the card, but sends no report and records no start
     * time.
     */
    private fun startExplain(commodity: Commodity) {
        isLiving = false
        currentCommodity = commodity
        addExplainView()
        bindExplainView()
    }

    /**
     * Reports with the stored startTime before removeExplainView clears currentCommodity.
     */
    private fun endExplain() {
        isLiving = false
        reportExplainEnd()
        removeExplainView()
    }

    private fun canEndExplain(): Boolean {
        // Strictly greater than 10, so exactly ten seconds is still too short.
        return currentTimeSeconds() - startTime > 10
    }

    private fun currentTimeSeconds(): Long {
        // Integer division truncates, e.g. 1699999 ms becomes 1699 s.
        return DrawableUtils.currentTimeMillis() / 1000
    }

    /**
     * An existing card is reused. Only a newly created card is pushed 140 dp up while the room is
     * not broadcasting, and showExplainView later brings it back.
     */
    private fun addExplainView() {
        if (explainView == null) {
            explainView = createExplainView()
            if (!LiveSession.isLiving) {
                explainView!!.translationY = -DensityUtils.dp2px(140).toFloat()
            }
            viewContainer.addView(explainView)
        }
    }

    /**
     * Clearing currentCommodity means the next onEvent skips both the duration check and the end
     * report.
     */
    private fun removeExplainView() {
        viewContainer.removeView(explainView)
        explainView = null
        currentCommodity = null
    }

    private fun createExplainView(): View {
        // Inflated without a parent, so the layout params are built by hand: 92 dp wide, pinned to
        // the parent's bottom-right, 65 dp above the bottom and 12 dp from the end.
        val view = LayoutInflater.from(viewContainer.context)
            .inflate(R.layout.view_explain_commodity, null)

        val params = ConstraintLayout.LayoutParams(
            DensityUtils.dp2px(92),
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomMargin = DensityUtils.dp2px(65)
        params.marginEnd = DensityUtils.dp2px(12)
        view.layoutParams = params

        return view
    }

    /**
     * Picks the price label by product type. Course and class use pay_type, where 1 shows the
     * price, 2 a locked label and anything else free. Column shows the price when self_type is
     * nonzero. For other types, lm_discount is checked before sale, so with price 9.9 and only a
     * sale showing at 5, the label is ￥5.
     */
    private fun getPriceText(commodity: Commodity): String {
        when (commodity.product_type) {
            Commodity.Type_Course, Commodity.Type_Class -> {
                return when (commodity.pay_type) {
                    1 -> "￥${commodity.price}"
                    2 -> "加密"
                    else -> "免费"
                }
            }
            Commodity.Type_Column -> {
                return if (commodity.self_type != 0) {
                    "￥${commodity.price}"
                } else {
                    "免费"
                }
            }
            Commodity.Type_ShengTai -> {
                // This type shows actual_amount instead of price.
                return "￥${commodity.actual_amount}"
            }
            Commodity.Type_DuiHuan -> {
                return "${commodity.price}兑换券"
            }
            else -> {
                if (commodity.welfares?.lm_discount?.show == true) {
                    return "￥${commodity.price}"
                }
                if (commodity.welfares?.sale?.show == true) {
                    val info = commodity.welfares.sale.info
                    return "￥${info?.flash_sale_price}"
                }
                return "￥${commodity.price}"
            }
        }
    }

    /**
     * Yields at most one tag: the first welfare that shows, in this priority order, or an empty
     * list when none applies.
     */
    private fun getWelfareTags(commodity: Commodity): List<String> {
        val tags: MutableList<String> = ArrayList()
        if (commodity.welfares?.spell?.show == true) {
            tags.add("拼抢团")
        } else if (commodity.welfares?.seckill_group?.show == true) {
            tags.add("秒杀团")
        } else if (commodity.welfares?.sale?.show == true) {
            tags.add("秒杀")
        } else if (commodity.welfares?.voucher?.show == true) {
            tags.add("消费送")
        } else if (commodity.welfares?.md?.show == true) {
            tags.add("抢免单")
        } else if (commodity.is_drainage) {
            tags.add("0元提货")
        }
        return tags
    }
    /**
     * A small 9 sp white label on a rounded primary-color background, spaced 3 dp from the next
     * tag and 2 dp from the row below.
     */
    private fun createTagView(text: CharSequence): View {
        val tagView = TextView(viewContainer.context)
        tagView.setTextColor(Color.WHITE)
        tagView.textSize = 9f
        tagView.gravity = Gravity.CENTER
        tagView.setPadding(DensityUtils.dp2px(3), 0, DensityUtils.dp2px(3), 0)
        tagView.text = text
        tagView.background = DrawableUtils.createRoundDrawable(
            ContextCompat.getColor(viewContainer.context, R.color.primary),
            DensityUtils.dp2px(4)
        )
        val params = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        )
        params.marginEnd = DensityUtils.dp2px(3)
        params.bottomMargin = DensityUtils.dp2px(2)
        tagView.layoutParams = params
        return tagView
    }

    private fun findCommodityDialog(): CommodityDialog? {
        val fragment = fragmentManager.findFragmentByTag("CommodityDialog")
        return if (fragment is CommodityDialog) fragment else null
    }

    /**
     * Asks the server for the room's slide list on entry and shows only its first item.
     */
    private fun fetchExplainCommodity() {
        val params: MutableMap<String, String?> = HashMap()
        params["wid"] = LiveSession.wid
        params["live_id"] = LiveSession.liveId
        HttpManager.getInstance().create(Api::class.java).getProductSlide(params)
            .compose(HttpManager.applySchedulers())
            .subscribe(object : HttpCallback<ListModel<Commodity>>() {
                override fun onSuccess(commodityListModel: ListModel<Commodity>) {
                    // The card is skipped when the list is empty, when is_show is false or when
                    // this side is already explaining.
                    if (commodityListModel.list.isEmpty()) return
                    if (!commodityListModel.is_show) return
                    if (isLiving) return
                    startExplain(commodityListModel.list[0])
                }

                // The subscription is kept so release can cancel the request.
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    this@CommodityExplainController.disposable = disposable
                }
            })
    }
}

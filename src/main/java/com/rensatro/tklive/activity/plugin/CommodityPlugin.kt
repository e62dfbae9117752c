/*
 * Shows a floating product card over a live-stream screen and tracks when the host is presenting a
 * product. On attach it listens for EXPLAIN_START events and loads the product list. The first
 * product is shown in preview mode, and each accepted event switches the card to presenting mode.
 * The card, the current product and the start time are shared by the event handler, the end button
 * and onDestroy. Start is reported by posting an EXPLAIN_STATUS event, and end is reported with an
 * HTTP request carrying the start and end seconds.
 */
package com.rensatro.tklive.activity.plugin

import com.rensatro.tklive.safeLet
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.BaseActivity
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.dialog.CommodityDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.Commodity
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tclibrary.xlib.plugin.BaseActivityPlugin
import app.download.HttpManager
import app.network.subscriber.ProgressMessage

class CommodityPlugin : BaseActivityPlugin(), EventResultListener {

    /**
     * Start of the current presentation, in whole seconds. It stays 0 until the first accepted
     * EXPLAIN_START, so the duration check passes against a 0 start.
     */
    private var startTime: Long = 0
    private var explainView: View? = null
    private var currentCommodity: Commodity? = null

    /**
     * Looks up the product dialog by its fragment tag. It returns null when no fragment has that
     * tag or when that fragment is not a CommodityDialog.
     */
    private fun findExplainDialog(): CommodityDialog? {
        val fragment = activity.supportFragmentManager.findFragmentByTag("CommodityDialog")
        return if (fragment is CommodityDialog) fragment else null
    }

    /**
     * Only EXPLAIN_START is handled. The request is rejected with a toast if the stream is not
     * live, if the same product is already being presented, or if the current presentation is not
     * past 10 seconds.
     */
    override fun onEvent(eventData: EventData) {
        if (eventData.isEvent(EventCodes.EXPLAIN_START)) {
            val status = eventData.getValue(Int::class.javaObjectType) as Int
            if (!LiveSession.isLiving) {
                ToastUtils.make().showToast("开播后才可讲解")
                return
            }
            val commodity = eventData.getValue(Commodity::class.java)
            if (commodity.id == currentCommodity?.id && isExplaining) {
                ToastUtils.make().showToast("当前商品正在讲解中")
                return
            }
            // This check also runs for the preview product from loadCommodities. It passes there
            // because startTime is still 0, unless an earlier presentation set it.
            if (currentCommodity != null && !isExplainDurationEnough()) {
                ToastUtils.make().showToast("讲解时长不能低于10秒")
            } else {
                // The previous product must be reported before currentCommodity and startTime are
                // replaced below, because reportExplainEnd reads both.
                if (currentCommodity != null && isExplaining) {
                    reportExplainEnd()
                }

                isExplaining = true
                this.currentCommodity = commodity
                ensureExplainView()
                refreshExplainView()

                // startTime is set after the card is built and before the start report, so the
                // next duration check measures from this moment.
                startTime = currentTimeSeconds()
                reportExplainStart(status)
                ToastUtils.make().showToast("开始讲解成功")
                // 关闭商品弹窗
                findExplainDialog()?.dismiss()
            }
        }
    }

    override fun onAttach(activity: AppCompatActivity) {
        super.onAttach(activity)
        // Binding to this plugin's lifecycle ties the listener registration to the plugin.
        EventBus.register(EventCodes.EXPLAIN_START).let {
            it.setListener(this)
            it.bindLifecycle(this)
        }
        // Runs once per attach and preloads the card in preview mode.
        loadCommodities()
    }

    private fun loadCommodities() {
        val map = hashMapOf(
            "wid" to LiveSession.wid,
            "live_id" to LiveSession.liveId
        )
        HttpManager.getInstance()
            .create(Api::class.java)
            .getProductSlide(map)
            .compose((activity as BaseActivity).getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(object : HttpCallback<ListModel<Commodity>>() {
                override fun onSuccess(result: ListModel<Commodity>) {
                    // Only the first item is used, and only when the list is non-empty and is_show
                    // is true. Otherwise no card is created.
                    if (result.list.isNotEmpty() && result.is_show) {
                        beginExplain(result.list[0])
                    }
                }
            })
    }

    /**
     * Sets up preview mode: the card shows welfare tags and the price, and the end button stays
     * disabled.
     */
    private fun beginExplain(commodity: Commodity) {
        isExplaining = false
        currentCommodity = commodity
        ensureExplainView()
        refreshExplainView()
    }

    /**
     * The card is inflated and added only once. Later calls reuse it until removeExplainView
     * clears it.
     */
    private fun ensureExplainView() {
        if (explainView == null) {
            explainView = createExplainView()
            if (!LiveSession.isLiving) {
                // Before the stream is live, the card is shifted up by 140dp.
                explainView?.translationY = (-DensityUtils.dp2px(140)).toFloat()
            }
            activity
                .findViewById<ConstraintLayout>(R.id.clContainer)
                .addView(explainView)
        }
    }

    private fun refreshExplainView() {
        // The block receives the card as root and the current product as commodity.
        safeLet(explainView, currentCommodity) { root, commodity ->
            val tvName = root.findViewById<TextView>(R.id.tvName)
            val ivCover = root.findViewById<ImageView>(R.id.ivCover)
            val btnEnd = root.findViewById<TextView>(R.id.btnEnd)
            val tagsContainer =
                root.findViewById<FlexboxLayout>(R.id.tagsContainer)
            // Clearing first keeps tags from piling up when the card is refreshed again.
            tagsContainer.removeAllViews()

            btnEnd.background = DrawableUtils.createCornerDrawable(
                -1,
                0f, 0f,
                DensityUtils.dp2px(4).toFloat(), DensityUtils.dp2px(4).toFloat()
            )
            // Presenting mode shows a single tag and a clickable end button. Preview mode shows
            // welfare tags and a disabled price label with no click listener.
            if (isExplaining) {
                tagsContainer.addView(createTagView("讲解中"))
                btnEnd.text = "结束讲解"
                val textColor = ContextCompat.getColor(activity, R.color.text_black)
                btnEnd.setTextColor(textColor)
                btnEnd.setOnClickListener(clickListener)
                btnEnd.gravity = Gravity.CENTER
                btnEnd.isEnabled = true
            } else {
                // 福利标签
                buildWelfareTags(commodity)
                    .forEach { str -> tagsContainer.addView(createTagView(str)) }
                // 价格
                btnEnd.text = getPriceLabel(commodity)
                btnEnd.setTextColor(
                    ContextCompat.getColor(activity, R.color.primary)
                )
                btnEnd.setOnClickListener(null)
                btnEnd.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                btnEnd.isEnabled = false
            }

            tvName.text = commodity.name
            Glide.with(root).load(commodity.pic).centerCrop()
                .into(ivCover)
        }
    }

    private fun buildWelfareTags(
        commodity: Commodity
    ): MutableList<String> {
        val tags = mutableListOf<String>()
        // The first three flags are checked in priority order, and only the first true one adds a
        // tag. The four welfare tags are checked only when none of those flags is set, and each is
        // added on its own, so there can be up to four.
        if (commodity.is_join_spell) {
            // 拼抢团
            tags.add("拼抢团")
        } else if (commodity.is_join_seckil) {
            // 秒杀团
            tags.add("秒杀团")
        } else if (commodity.is_drainage) {
            tags.add("0元提货")
        } else {
            // A null welfares, a null entry or show == false all skip the tag.
            if (commodity.welfares?.run {
                    collage?.run { show } ?: false
                } == true) {
                // 拼团
                tags.add("拼团")
            }
            if (commodity.welfares?.run {
                    sale?.run { show } ?: false
                } == true) {
                // 秒杀
                tags.add("秒杀")
            }
            if (commodity.welfares?.run {
                    md?.run { show } ?: false
                } == true) {
                // 抢免单
                tags.add("抢免单")
            }
            if (commodity.welfares?.run {
                    voucher?.run { show } ?: false
                } == true) {
                // 消费送
                tags.add("消费送")
            }
        }

        return tags
    }

    /**
     * Example: a course with pay_type 1 and price 99 gives "￥99". Other product types fall to the
     * last branch, where an lm_discount entry with show true wins over a flash sale entry with
     * show true, and the plain price is used when neither is shown.
     */
    private fun getPriceLabel(commodity: Commodity): String = when (commodity.product_type) {
        Commodity.Type_Course, Commodity.Type_Class -> when (commodity.pay_type) {
            1 -> "￥${commodity.price}"
            2 -> "加密"
            else -> "免费"
        }
        // A column with self_type 0 is labelled free. Any other self_type shows the price.
        Commodity.Type_Column -> if (commodity.self_type == 0) "免费" else "￥${commodity.price}"
        Commodity.Type_DuiHuan -> "${commodity.price}兑换券"
        Commodity.Type_ShengTai -> "￥${commodity.actual_amount}"
        else -> {
            val welfares = commodity.welfares
            if (welfares?.lm_discount?.show == true) {
                val info = commodity.welfares.lm_discount.info
                "￥${info?.name} +${info?.sub_name}"
            } else if (welfares?.sale?.show == true) {
                "￥${commodity.welfares.sale.info?.flash_sale_price}"
            } else {
                "￥${commodity.price}"
            }
        }
    }

    /**
     * This listener is attached only in presenting mode. It opens the confirm dialog only after
     * more than 10 seconds.
     */
    private val clickListener = View.OnClickListener {
        if (isExplainDurationEnough()) {
            // 结束讲解
            showEndDialog()
        } else {
            ToastUtils.make().showToast("讲解时长不能低于10秒")
        }
    }

    private fun showEndDialog() {
        val dlg = ConfirmDialog(activity)
        dlg.title("结束讲解")
            .message("直播结束后，请前往本期回放视频中查看讲解效果")
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                stopExplain()
                dialog?.dismiss()
            }.setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun createTagView(str: CharSequence): View {
        return TextView(activity).also {
            it.setTextColor(Color.WHITE)
            it.textSize = 9f
            it.gravity = Gravity.CENTER
            val pdHor = DensityUtils.dp2px(3)
            it.setPadding(pdHor, 0, pdHor, 0)
            it.text = str
            it.background = DrawableUtils.createRoundDrawable(
                ContextCompat.getColor(activity, R.color.primary),
                DensityUtils.dp2px(4)
            )
            // -2 is WRAP_CONTENT for both width and height.
            val lp = FlexboxLayout.LayoutParams(-2, -2)
            lp.marginEnd = DensityUtils.dp2px(3)
            lp.bottomMargin = DensityUtils.dp2px(2)
            it.layoutParams = lp
        }
    }

    private fun createExplainView(): View {
        // The view is inflated with no parent, so its layout params are set by hand below.
        val view = LayoutInflater.from(activity).inflate(
            R.layout.view_explain_commodity,
            null
        )
        val dp12 = DensityUtils.dp2px(12)
        val w = DensityUtils.dp2px(65)
        // The card is 92dp wide and wraps its height. It is pinned to the parent's right and
        // bottom, 65dp above the bottom and 12dp from the end.
        val params = ConstraintLayout.LayoutParams(
            DensityUtils.dp2px(92),
            -2
        ).also {
            it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomMargin = w
            it.marginEnd = dp12
        }
        view.layoutParams = params
        return view
    }

    companion object {
        /**
         * Because this flag lives in the companion object, every CommodityPlugin instance shares
         * it. It is public, so it can be read or changed outside this instance.
         */
        var isExplaining: Boolean = false
        private fun currentTimeSeconds(): Long {
            // Integer division drops the sub-second part. For example, 12345678 ms becomes 12345
            // s.
            return DrawableUtils.currentTimeMillis() / 1000
        }
    }

    private fun removeExplainView() {
        activity
            .findViewById<ConstraintLayout>(R.id.clContainer)
            .removeView(explainView)
        // Clearing both fields means the next card is inflated fresh. It also makes onEvent and
        // onDestroy see that no product is current.
        explainView = null
        currentCommodity = null
    }

    /**
     * Sends no request of its own. It posts an EXPLAIN_STATUS event with the parameter map, the
     * product, the status and ProgressMessage.EMPTY, and reads currentCommodity, so it must run
     * after that field is set.
     */
    private fun reportExplainStart(status: Int) {
        val map = hashMapOf<String, String?>(
            "live_id" to LiveSession.liveId,
            "wid" to LiveSession.wid,
            "product_id" to currentCommodity?.id,
            "type" to currentCommodity?.product_type.toString(),
            "force_show" to "1"
        )
        EventBus.obtain(EventCodes.EXPLAIN_STATUS).let {
            it.setValues(map, currentCommodity, status, ProgressMessage.EMPTY)
            it.post()
        }
    }

    /**
     * Sends the product and its presentation window in seconds to createExplain. The request is
     * bound to the activity's lifecycle.
     */
    private fun reportExplainEnd() {
        val map = mapOf<String, String?>(
            "wid" to LiveSession.wid,
            "live_id" to LiveSession.liveId,
            "start_at" to startTime.toString(),
            "end_at" to currentTimeSeconds().toString(),
            "type" to currentCommodity?.product_type.toString(),
            "product_id" to currentCommodity?.id
        )
        HttpManager.getInstance()
            .create(Api::class.java)
            .createExplain(map)
            .compose((activity as BaseActivity).getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(ReportCallback())
    }

    class ReportCallback : HttpCallback<BaseResult>()

    /**
     * The end report must come before removeExplainView, which clears currentCommodity.
     */
    private fun stopExplain() {
        isExplaining = false
        reportExplainEnd()
        removeExplainView()
    }

    private fun isExplainDurationEnough(): Boolean {
        val endTime = currentTimeSeconds()
        // Strictly greater: with startTime 100, a time of 110 gives 10 and fails, while 111
        // passes.
        if ((endTime - startTime) > 10) {
            return true
        }
        return false
    }

    override fun onDestroy() {
        // The shared flag is cleared before the check. The end report is sent only if a product
        // was being presented for more than 10 seconds, so shorter presentations are not reported.
        val wasExplaining = isExplaining
        isExplaining = false
        if (currentCommodity != null && wasExplaining) {
            if (isExplainDurationEnough()) {
                reportExplainEnd()
            }
        }
        super.onDestroy()
    }
}

/*
 * Runs the top bar of a live room: the host avatar, fan and like counts, rank and match buttons,
 * remaining flux, push speed, and the welfare entries for red packets, coupons, lucky bags, draws,
 * points, growth values and beans. bindRoom must come first, because setupInit reads liveInit and
 * attaches most click listeners. After that, the host pushes fresh data through setters such as
 * updateRedPackets, setBags, setJfTimes, setCzzTimes and setTypeIdTimes. Each countdown runs as a
 * coroutine in lifecycleScope. When it ends, it calls back into its own start or update method to
 * choose the next deadline. Taps open dialogs, or ask the server for a page URL. Cancel buttons
 * confirm first, then call the server and hide the entry only when it succeeds.
 */
package com.rensatro.tklive.activity.pusher

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope

import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentLiveViewTopInfoBinding
import com.rensatro.tklive.dialog.AudienceDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.dialog.FansGroupDialog
import com.rensatro.tklive.dialog.GiftRankDialog
import com.rensatro.tklive.dialog.InvitationRankDialog
import com.rensatro.tklive.dialog.LiveDrawUserListDialog
import com.rensatro.tklive.dialog.LiveMatchDialog
import com.rensatro.tklive.dialog.LivePrizeListDialog
import com.rensatro.tklive.dialog.TaskDialog
import com.rensatro.tklive.fragment.BaseFragment
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.FansGroup
import com.rensatro.tklive.model.FluxInfo
import com.rensatro.tklive.model.LevInfo
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.model.RcInfo
import com.rensatro.tklive.model.TypeIdMsg
import com.rensatro.tklive.model.WelfareBag
import com.rensatro.tklive.model.WelfareUiObject
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.showToastMessageBottom
import com.rensatro.tklive.view.PileAvatarView
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.model.WelfareInfo
import com.rensatro.tklive.model.InfoResult
import com.rensatro.tklive.model.BaseResp
import com.rensatro.tklive.api.ApiServiceProvider
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.telmetia.jcx.R

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.download.HttpManager

import java.util.Locale
import java.util.concurrent.TimeUnit

class ChildViewTopInfoFragment : BaseFragment() {
    /**
     * Assigned in onCreateView. Any method that touches views, including bindRoom and every
     * setter, must run after that point.
     */
    internal lateinit var binding: FragmentLiveViewTopInfoBinding
    private lateinit var liveInfo: LiveRoom // 存放对应房间直播信息
    private lateinit var liveInit: LiveInit // 存放直播间初始化信息
    /**
     * The latest red-packet and draw state from updateRedPackets. showPrizeList reads it, and
     * startNumCountDown feeds it back into updateRedPackets when a countdown reaches zero.
     */
    private var info: RcInfo? = null
    /**
     * Set in updateRedPackets only while drawNum is above zero, so a zero count keeps the previous
     * value. updateRemindTime uses it to skip the draw countdown and to decide whether the winners
     * label stays.
     */
    private var drawSuccess = false // 中奖名单状态
    private var fansGroupInfo: FansGroup? = null // 保存粉丝团基础数据，供弹窗使用
    /**
     * Public read, private write. It holds the last successful result of the five-minute flux poll
     * and stays null until the first poll succeeds.
     */
    var fluxInfo: FluxInfo? = null
        private set

    /**
     * Each of these jobs is replaced by its own start method and cancelled by the matching hide
     * method. The Data lists keep the raw end times, so a later restart can pick the next
     * deadline.
     */
    private var jfResJob: Job? = null //积分 Job
    private var jfResData: List<Int>? = null //积分 Data
    private var czzResJob: Job? = null //成长值 Job
    private var drawResJob: Job? = null //抽奖 Job
    private var czzResData: List<Int>? = null //成长值 Data
    private var beanResJob: Job? = null //金豆 Job
    private var beanResData: List<TypeIdMsg>? = null //金豆 Data
    private var bagResData: List<WelfareBag>? = null //福袋 Data
    /**
     * Start-time countdowns launched by startNumCountDown for red packets, coupons, lucky bags and
     * draws. updateRedPackets cancels and clears them all together before it starts new ones.
     */
    private var jobList = arrayListOf<Job>()

    /**
     * A guard shared by openTypedPage, showPrizeList and showBagPrize. While an openTypedPage
     * request is pending, taps on any of the three are dropped until the request finishes.
     */
    internal var isClickable = true

    /**
     * Live lucky-bag tiles, keyed by bag id. addBagView fills it, and setBags, cancelBag and
     * showBagPrize look entries up in it.
     */
    private val showMap = mutableMapOf<String, WelfareUiObject>()

    /**
     * Handles views by identity, and a view only reacts once this listener is attached to it.
     * ivClose is attached in onViewCreated, the fan-group icon after its data loads, the flux
     * label after a flux result, and the rest in setupInit.
     */
    private val onClickListener = object : SingleClickListener() {
        override fun onSingleClick(view: View) {
            if (view == binding.ivClose) {
                requireActivity().onBackPressed()
            } else if (view == binding.ivFanGroupIcon) {
                val dialog = FansGroupDialog()
                dialog.setGroup(fansGroupInfo)
                dialog.show(childFragmentManager, "javaClass")
            } else if (view == binding.viewUsers) {
                showUserListDialog(false)
            } else if (view == binding.tvLev) {
                TaskDialog().show(childFragmentManager, "javaClass")
            } else if (view == binding.tvGiftRank) {
                GiftRankDialog.newInstance().show(childFragmentManager, "javaClass")
            } else if (view == binding.tvInvitationRank) {
                InvitationRankDialog.newInstance().show(childFragmentManager, "javaClass")
            } else if (view == binding.tvFluxLeft) {
                ToastUtils.make().showToastMessageBottom("可在微信直播间功能菜单-充流量入口进行流量充值")
            }else if (view == binding.tvLiveMatch){
                //活动报名弹窗
                openActivityEntry()
            }
        }
    }

    /**
     * 活动已开始时显示比赛弹窗，否则打开网页
     */
    private fun openActivityEntry() {
        // Reads liveInit.activity without a null check. tvLiveMatch is shown only when
        // updateActivityRank finds a non-null activity, and the listener is attached to that view.
        val activity = liveInit.activity
        val activityId = activity.id
        val url = activity.url
        val startTime = activity.start_time
        // System time in milliseconds is compared with startTime scaled by 1000, so startTime is
        // treated as seconds. At or after that moment the match dialog opens; before it, the web
        // page opens.
        if (DrawableUtils.currentTimeMillis() >= startTime * 1000) {
            // The tag is the dialog's class name. refreshMatchDialog uses the same tag to find
            // this dialog later.
            LiveMatchDialog.factory.newInstance(activityId, url).show(childFragmentManager, LiveMatchDialog::class.java.name)
        } else {
            // The flag is set before the web page starts, just as openTypedPage does.
            LiveSession.isInnerJump = true
            CommonWebActivity.startWithRefresh(
                requireActivity(),
                url,
                LiveSession.liveId,
                LiveSession.wid,
                LiveSession.groupId,
                LiveSession.unid,
                false
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape places the item box beside the user block, and portrait places it below. Any
        // other orientation value leaves the layout unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                updateLayoutOrientation(false)
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                updateLayoutOrientation(true)
            }

            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLiveViewTopInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the close button is wired here. The other buttons wait for bindRoom → setupInit, or
        // for their network data.
        binding.ivClose.setOnClickListener(onClickListener)
        getFansGroupInit()

        getFluxRefresh()

        // LIVE_PRIZE_DESTROY hides the draw entry. The registration is bound to this fragment
        // through bindLifecycle.
        val livePrizeDestroy = EventBus.register(EventCodes.LIVE_PRIZE_DESTROY)
        livePrizeDestroy.setListener { _: EventData ->
            binding.viewDraw.visibility = View.GONE
        }
        livePrizeDestroy.bindLifecycle(this)
    }

    private fun getFansGroupInit() {
        // The request is bound to the fragment lifecycle through rxLifecycle. On failure, the
        // fan-group icon gets no click listener, so its dialog never opens.
        HttpManager.getInstance().create(Api::class.java).getFansGroupInit(LiveSession.commonParams())
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : HttpCallback<FansGroup>() {
                override fun onSuccess(result: FansGroup) {
                    fansGroupInfo = result
                    // The listener is attached only after fansGroupInfo is set, so the dialog
                    // always receives loaded data.
                    binding.ivFanGroupIcon.setOnClickListener(onClickListener)
                }
            })
    }

    private fun getFluxRefresh() {
        //先进行一次请求，然后每5分钟请求一次
        Observable.interval(0, 5, TimeUnit.MINUTES)
            .flatMap {
                // Each interval tick starts a new flux request, with the first one at time zero.
                // The results arrive on the schedulers from applySchedulers.
                return@flatMap HttpManager.getInstance().create(Api::class.java).getAvailableFlux(LiveSession.commonParams())
            }
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : HttpCallback<FluxInfo>() {
                override fun onSuccess(result: FluxInfo) {
                    fluxInfo = result
                    // When merchant flux is in use, the flux label stays hidden and gets no
                    // listener, so tapping it shows no toast.
                    if (result.isUseMerchantFlux) {
                        binding.tvFluxLeft.visibility = View.GONE
                    } else {
                        // Builds "流量" followed by number and unit. For example, number 1.5 and
                        // unit GB give "流量1.5GB".
                        val format = String.format("流量%s%s", result.flux?.number, result.flux?.unit)
                        binding.tvFluxLeft.text = format
                        binding.tvFluxLeft.setOnClickListener(onClickListener)
                        // The label is updated even while relaying, but it stays hidden because
                        // onBroadcastChanged hides flux for a relayed room.
                        binding.tvFluxLeft.visibility = if (LiveSession.isBroadcast) View.GONE else View.VISIBLE
                    }
                }
            })
    }

    /**
     * Reached only through bindRoom. Calling it again reloads the avatar and counts, and
     * re-attaches every listener on the same views.
     */
    private fun setupInit() {
        val glide = Glide.with(this)
        val requestBuilder = glide
            .load(liveInit.head_url)
            .error(R.mipmap.default_avatar)

        requestBuilder.into(binding.ivAvatar)

        binding.tvAttentionCount.setText(liveInit.fans_num)

        binding.tvZanCount.setText(liveInit.like_num)

        binding.ivFanGroupIcon.background = DrawableUtils.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(12))

        binding.ivFanGroupIcon.setImageResource(R.mipmap.icon_fans_badge1)

        binding.tvInvitationRank.visibility = View.VISIBLE

        // live_gifts only sets the default. A live_top_menu entry with key "2", handled below,
        // overrides it in either direction.
        if (liveInit.live_gifts) {
            binding.tvGiftRank.visibility = View.VISIBLE
        } else {
            binding.tvGiftRank.visibility = View.GONE
        }
        // Key "2" configures the gift rank button and key "3" the invitation rank button. show ==
        // 1 sets name, icon and visibility, any other show hides the button, and other keys are
        // ignored.
        liveInit.live_top_menu.forEach { menu ->
            menu.run {
                if (key == "2") {
                    if (show == 1) {
                        binding.tvGiftRank.text = name
                        binding.tvGiftRank.visibility = View.VISIBLE

                        Glide.with(this@ChildViewTopInfoFragment)
                            .load(icon)
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    // The downloaded icon goes on the left and a fixed arrow on
                                    // the right. Nothing changes until the download succeeds, so
                                    // the text can show without an icon for a while.
                                    binding.tvGiftRank.setCompoundDrawablesWithIntrinsicBounds(
                                        resource,
                                        null,
                                        resources.getDrawable(R.mipmap.icon_arrow_right_white),
                                        null
                                    )
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } else {
                        binding.tvGiftRank.visibility = View.GONE
                    }
                }
                if (key == "3") {
                    if (show == 1) {
                        binding.tvInvitationRank.text = name
                        Glide.with(this@ChildViewTopInfoFragment)
                            .load(icon)
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    binding.tvInvitationRank.setCompoundDrawablesWithIntrinsicBounds(
                                        resource,
                                        null,
                                        resources.getDrawable(R.mipmap.icon_arrow_right_white),
                                        null
                                    )
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                        binding.tvInvitationRank.visibility = View.VISIBLE
                    } else {
                        binding.tvInvitationRank.visibility = View.GONE
                    }
                }
            }
        }
        // The buttons handled by onClickListener are wired here, after their visibility is
        // settled. The welfare entries use lambdas that pass a type code to openTypedPage.
        binding.viewUsers.setOnClickListener(onClickListener)
        binding.tvLev.setOnClickListener(onClickListener)
        binding.tvGiftRank.setOnClickListener(onClickListener)
        binding.tvInvitationRank.setOnClickListener(onClickListener)
        binding.tvLiveMatch.setOnClickListener(onClickListener)
        // The type codes used here are 2 for coupons, 3 for red packets, 1 for lucky bags, 4 for
        // points, 7 for beans and 5 for growth values.
        binding.viewYhq.setOnClickListener {
            openTypedPage(2)
        }
        binding.viewHongbao.setOnClickListener {
            openTypedPage(3)
        }
        binding.viewFudai.setOnClickListener {
            openTypedPage(1)
        }
        binding.viewJifen.setOnClickListener {
            openTypedPage(4)
        }
        binding.viewDraw.setOnClickListener { // 中奖名单点击
            showPrizeList()
        }
        // Both the draw and coupon close buttons go through closeDraw, with types 6 and 2. Only
        // the server request differs by type.
        binding.viewDrawClose.setOnClickListener { //取消抽奖
            val dialog = ConfirmDialog(requireContext()).title("")
            dialog.message("是否取消本次抽奖活动?")
            dialog.setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                closeDraw(6)
            }.setNegativeButton("取消", null).show()
        }
        binding.viewYhqClose.setOnClickListener { //取消优惠券
            val dialog = ConfirmDialog(requireContext()).title("")
            dialog.message("是否取消本次优惠券活动?")
            dialog.setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                closeDraw(2)
            }.setNegativeButton("取消", null).show()
        }
        binding.viewJifenClose.setOnClickListener { //取消积分
            val dialog = ConfirmDialog(requireContext()).title("")
            dialog.message("是否取消本次积分活动?")
            dialog.setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                closeJifen()
            }.setNegativeButton("取消", null).show()
        }
        binding.viewBeanClose.setOnClickListener { //取消金豆
            val dialog = ConfirmDialog(requireContext()).title("")
            dialog.message("是否取消本次金豆活动?")
            dialog.setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                closeBean()
            }.setNegativeButton("取消", null).show()
        }
        binding.viewBean.setOnClickListener {
            openTypedPage(7)
        }
        binding.viewCzz.setOnClickListener {
            openTypedPage(5)
        }
        binding.viewCzzClose.setOnClickListener { //取消成长值
            val dialog = ConfirmDialog(requireContext()).title("")
            dialog.message("是否取消本次成长值活动?")
            dialog.setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                closeCzz()
            }.setNegativeButton("取消", null).show()
        }
        // The avatar adapter is installed before showPopularUsers hands avatar URLs to
        // viewPileAvatars.
        initAvatarAdapter()

        updateLevel(liveInit.lev)

        onDisplayUsersUpdated(liveInit.vip)

        // showPopularUsers reads liveInit.popularity, so this line needs the liveInit that
        // bindRoom just stored.
        showPopularUsers(liveInit.online_user)

        // Starts every start-time countdown from the initial rc_info. Later pushes to
        // updateRedPackets replace them.
        updateRedPackets(liveInit.rc_info)
        updateActivityRank()
    }

    private fun updateActivityRank() {
        if (liveInit.activity != null) {
            binding.tvLiveMatch.visibility = View.VISIBLE
            // Rank 0 shows the generic match title. Any other rank shows its place, so rank 3
            // reads "争霸赛第3名".
            binding.tvLiveMatch.text = if (liveInit.activity.getRank() == 0) {
                "好物推荐官争霸赛"
            } else "争霸赛第${liveInit.activity.getRank()}名"
        } else {
            binding.tvLiveMatch.visibility = View.GONE
        }
    }

    /**
     * Changes only the constraints of viewItemBox. Assigning layoutParams back at the end makes
     * the view apply them.
     */
    private fun updateLayoutOrientation(isLand: Boolean) {
        binding.viewItemBox.run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            // In landscape, the box sits right of viewUsers and is centred vertically on
            // viewUserInfo. Its top and bottom are tied to that view's top and bottom.
            if (isLand) {
                layoutParams.leftToLeft = ConstraintSet.UNSET
                layoutParams.rightToRight = ConstraintSet.UNSET
                layoutParams.topToBottom = ConstraintSet.UNSET

                layoutParams.leftToRight = R.id.viewUsers
                layoutParams.topToTop = R.id.viewUserInfo
                layoutParams.bottomToBottom = R.id.viewUserInfo
            } else {
                // In portrait, the side-by-side constraints are cleared and the box spans the
                // parent's width, placed below viewUserInfo.
                layoutParams.leftToRight = ConstraintSet.UNSET
                layoutParams.rightToLeft = ConstraintSet.UNSET
                layoutParams.topToTop = ConstraintSet.UNSET
                layoutParams.bottomToBottom = ConstraintSet.UNSET

                layoutParams.leftToLeft = ConstraintSet.PARENT_ID
                layoutParams.rightToRight = ConstraintSet.PARENT_ID
                layoutParams.topToBottom = R.id.viewUserInfo
            }
            this.layoutParams = layoutParams
        }
    }

    /**
     * 请求活动信息
     */
    fun openTypedPage(type: Int) {
        // Any tap that arrives while a request is pending is dropped.
        if (isClickable) isClickable = false else return
        lifecycleScope.launch {
            // The blocking execute() runs on the IO dispatcher. Any throwable becomes a null
            // response, and the code then treats null as failure.
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpManager.getInstance().create(Api::class.java)
                        .getRoomActivity(LiveSession.commonParams(), LiveSession.unid, type).execute().body()
                } catch (t: Throwable) {
                    null
                }
            }
            val url = response?.data?.url
            // The web page opens only when the response is ok and has a URL. Otherwise nothing
            // happens and no message is shown.
            if (response?.ok == true && url != null) {
                LiveSession.isInnerJump = true
                CommonWebActivity.startWithRefresh(
                    requireActivity(),
                    url,
                    LiveSession.liveId,
                    LiveSession.wid,
                    LiveSession.groupId,
                    LiveSession.unid,
                    false
                )
            }
            // The guard is reset after success and after failure alike. It stays false only if the
            // coroutine is cancelled before it reaches this line.
            isClickable = true
        }
    }

    private fun showUserListDialog(isPopular: Boolean) {
        val dialog = AudienceDialog()
        dialog.setPopular(isPopular)
        dialog.show(childFragmentManager, "javaClass")
    }

    fun showPrizeList() {
        // The guard is set and reset within this same call, so it only blocks re-entry while the
        // dialog is being created.
        if (isClickable) isClickable = false else return
        var id = ""
        // When several type-6 entries exist, the last one wins. With no match, or with info still
        // null, the id stays an empty string.
        info?.ids?.forEach {
            if (it.type == 6) {
                id = it.id
            }
        }
        val time = info?.drawStartTime ?: 0L
        // Opens the winners dialog only when the draw start time has passed and the label reads
        // "中奖名单". For example, start 1000 with now 1005 gives -5. When info is null, time 0 also
        // passes the time check, so the label alone decides.
        if (time - (DrawableUtils.currentTimeMillis() / 1000) <= 0 && binding.tvCdDraw.text.toString() == "中奖名单") {
            val bundle = Bundle()
            bundle.putInt("type", 6)
            bundle.putString("id", id)
            bundle.putLong("startTime", time)
            val dialog = LiveDrawUserListDialog()
            dialog.arguments = bundle
            dialog.show(childFragmentManager, "javaClass")
        } else {
            val bundle = Bundle()
            bundle.putInt("type", 6)
            bundle.putString("id", id)
            bundle.putLong("startTime", time)
            val dialog = LivePrizeListDialog()
            dialog.arguments = bundle
            dialog.show(childFragmentManager, "javaClass")
        }
        isClickable = true
    }

    fun showBagPrize(id: String) {
        val welfareUi = showMap[id]
        if (welfareUi == null) {
            ToastUtils.make().showToastMessageBottom("没有找到对应的福袋")
            return
        }
        // The guard is checked only after the bag has been found. An unknown id shows a toast even
        // while another request is pending.
        if (isClickable) isClickable = false else return
        val bundle = Bundle()
        bundle.putInt("type", welfareUi.bag.type.toInt())
        bundle.putString("prize_type", welfareUi.bag.prize_type)
        bundle.putString("id", welfareUi.bag.id)
        val dialog = LivePrizeListDialog()
        dialog.arguments = bundle
        dialog.show(childFragmentManager, "javaClass")
        isClickable = true
    }

    /**
     * The server gets the bag's type and id. The map entry is looked up before the request, so the
     * same tile object is removed on success.
     */
    fun cancelBag(id: String) {
        val welfareUi = showMap[id]
        if (welfareUi == null) {
            ToastUtils.make().showToastMessageBottom("没有找到对应的福袋")
            return
        }
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpManager.getInstance().create(Api::class.java)
                        .putCancelBagLottery(LiveSession.commonParams(), LiveSession.unid, welfareUi.bag.type, id)
                        .execute().body()
                } catch (t: Throwable) {
                    null
                }
            }
            // On success, the tile's countdown is stopped, its view removed and its map entry
            // dropped. On failure, the tile stays and shows the server error.
            if (response?.ok == true) {
                welfareUi.job?.cancel()
                welfareUi.job = null
                binding.bgItemBox.removeView(welfareUi.bgLayout)
                showMap.remove(id)
            } else {
                // The toast gets an empty string when the request threw or the body was null.
                ToastUtils.make().showToastMessageBottom(response?.error.orEmpty())
            }
        }
    }

    /**
     * Builds a 44dp tile with layout parameters from LinearLayout, so bgItemBox must accept them.
     * The tile holds the bag image with 7dp corners, a close icon at the top end, and a 14dp
     * countdown strip at the bottom.
     */
    fun addBagView(bag: WelfareBag) {
        val vLayout = FrameLayout(requireContext())
        val lp = LinearLayout.LayoutParams(DensityUtils.dp2px(44), DensityUtils.dp2px(44))
        lp.bottomMargin = DensityUtils.dp2px(8)
        vLayout.layoutParams = lp
        vLayout.setBackgroundResource(R.drawable.bg_item_huodong)
        val imageView = ShapeableImageView(context)
        val lp0 = FrameLayout.LayoutParams(DensityUtils.dp2px(44), DensityUtils.dp2px(44), Gravity.CENTER)
        imageView.layoutParams = lp0
        imageView.shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCornerSizes(DensityUtils.dp2px(7).toFloat())
            .build()
        vLayout.addView(imageView)
        val imageView0 = ImageView(context)
        // The close icon keeps its own size and sits on the tile's top-end corner, above the
        // image.
        val lp1 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.END)
        imageView0.layoutParams = lp1
        imageView0.setImageResource(R.mipmap.icon_live_jf_close)
        vLayout.addView(imageView0)
        val textView = TextView(context)
        // The text strip spans the tile's width at the bottom. startBagCountDown writes into it.
        val lp2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(14), Gravity.BOTTOM)
        lp2.topMargin = DensityUtils.dp2px(4)
        textView.layoutParams = lp2
        textView.setBackgroundResource(R.drawable.shape_live_top_text)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.textSize = 10f
        vLayout.addView(textView)
        // The view is attached before the image loads and before the countdown starts. Glide loads
        // into the view that is already in the layout.
        binding.bgItemBox.addView(vLayout)
        Glide.with(this).load(bag.bag.goods_pic).into(imageView)
        imageView0.setOnClickListener {
            val dialog = ConfirmDialog(requireContext()).title("")
            dialog.message("是否取消本次福袋活动?")
            dialog.setPositiveButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                cancelBag(bag.id)
            }.setNegativeButton("取消", null).show()
        }
        vLayout.setOnClickListener {
            showBagPrize(bag.id)
        }
        // The tile starts with no job. startBagCountDown right after this sets one if any end time
        // is still ahead.
        val welfareUi = WelfareUiObject(bag, vLayout, textView, null)
        showMap[bag.id] = welfareUi
        startBagCountDown(welfareUi)
    }

    /**
     * Reconciles the tiles with the server list by id. Given shown ids {a, b} and bags [b, c], a
     * is removed, b is kept as is, and c gets a new tile.
     */
    fun setBags(bags: List<WelfareBag>) {
        Log.d("test", "setBags: ${bags.size}")
        bagResData = bags
        // 遍历副本，循环中会移除条目
        val keys = showMap.keys.toList()
        for (k in keys) {
            val find = bags.find {
                it.id == k
            }
            if (find == null) {
                val welfareUi = showMap[k]
                if (welfareUi != null) {
                    welfareUi.job?.cancel()
                    welfareUi.job = null
                    binding.bgItemBox.removeView(welfareUi.bgLayout)
                    showMap.remove(k)
                }
            }
        }
        // The map lookup keeps existing tiles, so a bag whose data changed under the same id keeps
        // its old tile and countdown.
        bags.forEach { bag ->
            if (showMap[bag.id] == null) {
                addBagView(bag)
            }
        }
    }

    /**
     * Stores the bean end times, which are epoch seconds, and restarts the bean countdown from
     * them.
     */
    fun setTypeIdTimes(times: List<TypeIdMsg>) {
        beanResData = times
        startBeanCountDown()
    }

    /**
     * Chooses the earliest end that lies after now minus 2 seconds. Entries that ended up to a
     * second ago still count, which keeps the display at 00:00 briefly.
     */
    fun startBeanCountDown() {
        var time = 0
        // time == 0 marks "none chosen yet". For example, ends [now+300, now+120, now-10] give
        // now+120.
        beanResData?.forEach {
            if (it.end - ((DrawableUtils.currentTimeMillis() / 1000) - 2) > 0) {
                if (time == 0) {
                    time = it.end.toInt()
                } else if (it.end.toInt() < time) {
                    time = it.end.toInt()
                }
            }
        }
        // When no end time is chosen, the bean entry stays as it is.
        if (time > 0) {
            binding.viewBean.visibility = View.VISIBLE
            binding.tvCdBean.visibility = View.VISIBLE
            beanResJob?.cancel()
            // The job is launched in lifecycleScope and not as a child, so the restart at the end
            // is not stopped when the finished job is cancelled.
            beanResJob = lifecycleScope.launch {
                while (true) {
                    val left = time - DrawableUtils.currentTimeMillis() / 1000
                    // The loop exits 2 seconds after the end. The negative values of left in
                    // between display as 00:00.
                    if (left + 2 <= 0) break
                    val shown = maxOf(left, 0L)
                    // Formats minutes and seconds without an hour field. 125 s gives "02:05", and
                    // 3700 s gives "61:40".
                    binding.tvCdBean.text = String.format(Locale.getDefault(), "%02d:%02d", shown / 60, shown % 60)
                    delay(1000)
                }
                // Looks for the next pending end time. If none is left, the visible entry switches
                // to the details text.
                startBeanCountDown()
            }
        } else if (binding.viewBean.visibility == View.VISIBLE) {
            binding.tvCdBean.visibility = View.VISIBLE
            binding.tvCdBean.text = "查看详情"
        }
    }

    /**
     * Each pile avatar is a CircleImageView. Loading falls back to the default avatar both as a
     * placeholder and on error.
     */
    private fun initAvatarAdapter() {
        binding.viewPileAvatars.setAdapter(object : PileAvatarView.AvatarAdapter() {
            override fun createAvatarView(parent: ViewGroup): ImageView {
                return CircleImageView(requireContext())
            }

            override fun loadAvatar(view: View, url: String) {
                Glide.with(this@ChildViewTopInfoFragment)
                    .load(url)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar).into(view as ImageView)
            }
        })
    }

    /**
     * A null displayUser leaves the avatars untouched. The popularity text and the viewUsers
     * visibility are still updated from liveInit.
     */
    fun showPopularUsers(displayUser: LiveInit.DisplayUsers?) {
        displayUser?.run {
            // Copies each user's thumb_pic in list order. Null thumbnails are kept, because the
            // list accepts nulls.
            val list = mutableListOf<String?>()
            this.list.forEach {
                list.add(it.thumb_pic)
            }
            binding.viewPileAvatars.setAvatars(list)
        }
        binding.tvPopularityValue.text = liveInit.popularity
        binding.viewUsers.visibility = View.VISIBLE
    }

    /**
     * 关闭金豆活动
     */
    fun closeBean() {
        // The close functions share one pattern. A blocking request runs on IO, and a thrown error
        // or a null body becomes a null value, which shows an empty toast. Success hides the entry
        // and stops its countdown.
        lifecycleScope.launch {
            val value = withContext(Dispatchers.IO) {
                try {
                    val response = HttpManager.getInstance().create(Api::class.java)
                        .deleteNetInfo(LiveSession.commonParams(), LiveSession.unid).execute()
                    response.body()
                } catch (t: Throwable) {
                    null
                }
            }
            if (value?.ok == true) {
                hideBeanEntry()
            } else {
                ToastUtils.make().showToastMessageBottom(value?.error.orEmpty())
            }
        }
    }

    fun closeCzz() {
        lifecycleScope.launch {
            val value = withContext(Dispatchers.IO) {
                try {
                    val response = HttpManager.getInstance().create(Api::class.java)
                        .deleteCzzInfo(LiveSession.commonParams(), LiveSession.unid).execute()
                    response.body()
                } catch (t: Throwable) {
                    null
                }
            }
            if (value?.ok == true) {
                hideCzzEntry()
            } else {
                ToastUtils.make().showToastMessageBottom(value?.error.orEmpty())
            }
        }
    }

    fun closeDraw(type: Int) {
        lifecycleScope.launch {
            val value = withContext(Dispatchers.IO) {
                try {
                    val response = HttpManager.getInstance().create(Api::class.java)
                        .deleteDraw(LiveSession.commonParams(), LiveSession.unid, type).execute()
                    response.body()
                } catch (t: Throwable) {
                    null
                }
            }
            // Success hides the draw entry and cancels drawResJob, the type-6 countdown stored by
            // startNumCountDown. This happens for whichever type was passed in.
            if (value?.ok == true) {
                binding.viewDraw.visibility = View.GONE
                drawResJob?.cancel()
                drawResJob = null
            } else {
                ToastUtils.make().showToastMessageBottom(value?.error.orEmpty())
            }
        }
    }

    fun closeJifen() {
        lifecycleScope.launch {
            val value = withContext(Dispatchers.IO) {
                try {
                    val response = HttpManager.getInstance().create(Api::class.java)
                        .deleteJfInfo(LiveSession.commonParams(), LiveSession.unid).execute()
                    response.body()
                } catch (t: Throwable) {
                    null
                }
            }
            if (value?.ok == true) {
                hidePointsEntry()
            } else {
                ToastUtils.make().showToastMessageBottom(value?.error.orEmpty())
            }
        }
    }

    /**
     * 隐藏金豆入口
     */
    fun hideBeanEntry() {
        // Only the container is hidden. beanResData stays, so a later setTypeIdTimes can show the
        // entry again.
        binding.viewBean.visibility = View.GONE
        beanResJob?.cancel()
        beanResJob = null
    }

    fun hideCzzEntry() {
        binding.viewCzz.visibility = View.GONE
        czzResJob?.cancel()
        czzResJob = null
    }

    /**
     * 隐藏积分入口
     */
    fun hidePointsEntry() {
        binding.viewJifen.visibility = View.GONE
        jfResJob?.cancel()
        jfResJob = null
    }

    /**
     * 绑定直播房间数据
     */
    fun bindRoom(liveInfo: LiveRoom, liveInit: LiveInit) {
        // Both values must be set before setupInit, which reads liveInit throughout. liveInfo is
        // read by showRcDialogRequest.
        this.liveInfo = liveInfo
        this.liveInit = liveInit
        setupInit()
    }

    /**
     * 隐藏用户等级
     */
    fun updateLevel(lev: LevInfo?) {
        binding.tvLev.visibility = View.GONE
    }

    /**
     * 设置积分倒计时数据
     */
    fun setJfTimes(times: List<Int>) {
        // The values are end times in epoch seconds, chosen from in the same way as the bean end
        // times.
        jfResData = times
        startJfCountDown()
    }

    /**
     * 更新红包相关 UI
     */
    fun updateRedPackets(info: RcInfo) {
        // Stored before the countdowns restart, so a countdown that ends later re-enters this
        // method with this same info.
        this.info = info
        // Every pending start countdown is cancelled first. A count that dropped to zero can then
        // no longer tick on.
        jobList.forEach {
            it.cancel()
        }
        jobList.clear()
        // Each welfare type passes its count and start time in epoch seconds. The type codes are 3
        // for red packets, 2 for coupons, 1 for lucky bags and 6 for draws.
        var item = info.redPaperNum
        var time = info.redStartTime
        updateRemindTime(item, time, binding.tvCdHongbao, binding.viewHongbao, 3)

        item = info.couponNum
        time = info.couponStartTime
        updateRemindTime(item, time, binding.tvCdYhq, binding.viewYhq, 2)

        item = info.luckyNum
        time = info.luckyStartTime
        updateRemindTime(item, time, binding.tvCdFudai, binding.viewFudai, 1)
        // 中奖名单状态
        if ((this.info?.drawNum ?: 0) > 0) {
            // The flag is computed before the draw entry is updated, because updateRemindTime
            // reads it for type 6.
            drawSuccess = this.info?.time == this.info?.drawStartTime
        }
        item = info.drawNum
        time = info.drawStartTime
        updateRemindTime(item, time, binding.tvCdDraw, binding.viewDraw, 6)
        // Points and growth values only hide here. Their countdowns start from setJfTimes and
        // setCzzTimes, never from RcInfo.
        if (info.pointNum <= 0) {
            hidePointsEntry()
        }

        if (info.czzNum <= 0) {
            hideCzzEntry()
        }
    }

    /**
     * Works like startBeanCountDown over the bag's idsAll, with its job stored on the bag's own
     * WelfareUiObject.
     */
    fun startBagCountDown(bagObj: WelfareUiObject) {
        var time = 0
        // Only end times after now minus 2 count. For example, ends [now+60, now+600] give now+60.
        bagObj.bag.idsAll.forEach {
            if (it.end - ((DrawableUtils.currentTimeMillis() / 1000) - 2) > 0) {
                if (time == 0) {
                    time = it.end.toInt()
                } else if (it.end.toInt() < time) {
                    time = it.end.toInt()
                }
            }
        }
        // The tile is made visible, and any earlier job of this bag is cancelled before a new one
        // starts.
        if (time > 0) {
            bagObj.bgLayout.visibility = View.VISIBLE
            bagObj.textView.visibility = View.VISIBLE
            bagObj.job?.cancel()
            // The job runs in lifecycleScope and not as a child of the old job, so the recursive
            // restart survives the cancel at its start.
            bagObj.job = lifecycleScope.launch {
                while (true) {
                    val left = time - DrawableUtils.currentTimeMillis() / 1000
                    if (left + 2 <= 0) break
                    val shown = maxOf(left, 0L)
                    bagObj.textView.text = String.format(Locale.getDefault(), "%02d:%02d", shown / 60, shown % 60)
                    delay(1000)
                }
                startBagCountDown(bagObj)
            }
        } else {
            // New tiles are visible, so a bag whose ends are all past shows the details text right
            // away.
            if (bagObj.bgLayout.visibility == View.VISIBLE) {
                bagObj.textView.visibility = View.VISIBLE
                bagObj.textView.text = "查看详情"
            }
        }
    }

    /**
     * 设置成长值倒计时数据
     */
    fun setCzzTimes(times: List<Int>) {
        czzResData = times
        startCzzCountDown()
    }

    /**
     * Works like the other countdowns, with looser bounds: an end at exactly now minus 2 still
     * counts, and the loop runs until left reaches -3.
     */
    fun startCzzCountDown() {
        var time = 0
        czzResData?.forEach {
            if (it - ((DrawableUtils.currentTimeMillis() / 1000) - 2) >= 0) {
                if (time == 0) {
                    time = it
                } else if (it < time) {
                    time = it
                }
            }
        }
        if (time > 0) {
            binding.viewCzz.visibility = View.VISIBLE
            binding.tvCdCzz.visibility = View.VISIBLE
            czzResJob?.cancel()
            czzResJob = lifecycleScope.launch {
                while (true) {
                    val left = time - DrawableUtils.currentTimeMillis() / 1000
                    // For example, end at 100: left values 2, 1, 0, -1, -2 all display, and the
                    // loop exits at -3.
                    if (left + 2 < 0) break
                    val shown = maxOf(left, 0L)
                    binding.tvCdCzz.text = String.format(Locale.getDefault(), "%02d:%02d", shown / 60, shown % 60)
                    delay(1000)
                }
                startCzzCountDown()
            }
        } else {
            // Unlike points and beans, this hides the countdown text instead of showing the
            // details text.
            binding.tvCdCzz.visibility = View.GONE
        }
    }

    /**
     * 设置粉丝团战力总值
     */
    fun setGangTotal(gangTotal: Int) {
        // Does nothing while the fan-group data has not loaded.
        fansGroupInfo?.gang_total = gangTotal
    }

    fun refreshMatchDialog() {
        updateActivityRank()
        // The same class-name tag as openActivityEntry finds the open match dialog. When none is
        // showing, only the label updates.
        childFragmentManager.findFragmentByTag(LiveMatchDialog::class.java.name)?.run {
            (this as LiveMatchDialog).refresh()
        }
    }

    /**
     * 更新网络下载速率
     */
    fun updateNetSpeed(dwCPUElapsedTime: Int, sentBytesPerSec: Int, receivedBytesPerSec: Int) {
        // The combined value chooses one of three colours. For example, 450 gives the first, 300
        // the second, and exactly 200 the third, since both checks are strict.
        val number = dwCPUElapsedTime + sentBytesPerSec - receivedBytesPerSec
        val color = when {
            number > 400 -> 0xFFFE1158.toInt() // FE1158
            number > 200 -> 0xFFFF9900.toInt() // FF9900
            else -> 0xFF6DB247.toInt() // 6DB247
        }
        // The received value is divided by 8, then shown in one decimal place in the default
        // locale. For example, 16384 gives 2048, shown as "2.0MB/s", and 4000 gives 500, shown as
        // "500.0KB/s".
        val netSpeed = (receivedBytesPerSec / 8f).let {
            if (it > 1024f) String.format(Locale.getDefault(), "%.1fMB/s", it / 1024f)
            else String.format(Locale.getDefault(), "%.1fKB/s", it)
        }
        binding.tvNetSpeed.setTextColor(color)
        binding.tvNetSpeed.text = netSpeed
    }

    /**
     * 启动积分倒计时
     */
    fun startJfCountDown() {
        // Same choice and loop as the bean countdown, applied to jfResData. The bound is written
        // as end minus now plus 2, which is the same test.
        var time = 0
        jfResData?.forEach {
            // For example, end 1000 with now 998 gives 4 and counts. With now 1002 it gives 0 and
            // is skipped.
            if ((it - ((DrawableUtils.currentTimeMillis() / 1000)) + 2).toLong() > 0L) {
                if (time == 0) {
                    time = it
                } else if (it < time) {
                    time = it
                }
            }
        }
        if (time > 0) {
            binding.viewJifen.visibility = View.VISIBLE
            binding.tvCdJifen.visibility = View.VISIBLE
            jfResJob?.cancel()
            jfResJob = lifecycleScope.launch {
                while (true) {
                    val left = time - DrawableUtils.currentTimeMillis() / 1000
                    if (left + 2 <= 0) break
                    val shown = maxOf(left, 0L)
                    binding.tvCdJifen.text = String.format(Locale.getDefault(), "%02d:%02d", shown / 60, shown % 60)
                    delay(1000)
                }
                startJfCountDown()
            }
        } else {
            if (binding.viewJifen.visibility == View.VISIBLE) {
                binding.tvCdJifen.visibility = View.VISIBLE
                binding.tvCdJifen.text = "查看详情"
            }
        }

    }

    /**
     * left is a count of items, and time is a start time in epoch seconds. For example, count 2
     * with start now+90 shows the visible entry counting "01:30".
     */
    fun updateRemindTime(
        left: Int,
        time: Long,
        textView: TextView,
        bg: View,
        type: Int
    ) {
        if (left > 0) {
            bg.visibility = View.VISIBLE
            // A negative value means the start has passed. For example, start 1000 with now 1010
            // gives -10.
            val secondsToStart = (time - (DrawableUtils.currentTimeMillis() / 1000))
            val drawDone = type == 6 && drawSuccess
            // For draws that have already succeeded, the start is treated as passed, so no
            // countdown runs even when the start is ahead.
            if ((if (drawDone) 0L else secondsToStart) > 0L) {
                textView.visibility = View.VISIBLE
                startNumCountDown(textView, time, bg, type)
            } else if (type == 2 || type == 4) {
                textView.visibility = View.VISIBLE
                textView.text = "查看详情"
            } else {
                // After the start, draws show the details text, lucky bags hide their whole entry,
                // and red packets keep the entry but hide the text.
                if (type == 6) {
                    textView.visibility = View.VISIBLE
                    textView.text = "查看详情"
                } else if (type == 1) {
                    bg.visibility = View.GONE
                } else textView.visibility = View.GONE
            }
        } else {
            // A zero count hides every entry except a visible draw. That one stays only when it
            // can still show the winners.
            if (type == 6 && bg.visibility == View.VISIBLE) {
                // True only when extra exists and join_num is 0. A null info or a null extra gives
                // false.
                val noJoin = info?.extra?.join_num == 0
                if (noJoin && drawSuccess) {
                    bg.visibility = View.GONE
                } else if (!drawSuccess && textView.text != "中奖名单") {
                    bg.visibility = View.GONE
                } else {
                    textView.visibility = View.VISIBLE
                    textView.text = "中奖名单"
                }
            } else bg.visibility = View.GONE
        }
    }

    /**
     * Counts down to targetSeconds. When it reaches zero, it re-runs updateRedPackets, which moves
     * the entry into its started state.
     */
    private fun startNumCountDown(
        tvCD: TextView,
        targetSeconds: Long,
        viewCD: View,
        type: Int
    ) {
        // The loop stops as soon as left is zero or below, so no 00:00 frame is written. A target
        // already past ends the loop at once.
        val job = lifecycleScope.launch {
            var left = targetSeconds - DrawableUtils.currentTimeMillis() / 1000
            while (left > 0) {
                tvCD.text = String.format(Locale.getDefault(), "%02d:%02d", left / 60, left % 60)
                delay(1000)
                left = targetSeconds - DrawableUtils.currentTimeMillis() / 1000
            }
            // updateRedPackets cancels every job in jobList, this finishing one included. The call
            // itself runs to the end because it does not suspend, and the new jobs are independent
            // of this one.
            info?.let { updateRedPackets(it) }
        }
        jobList.add(job)
        // A draw countdown is also stored in drawResJob, so closeDraw can cancel it without
        // cancelling the others.
        if (type == 6) {
            drawResJob = job  //赋值给job响应取消
        }
    }

    /**
     * Once live, the push speed is shown.
     */
    fun onLiveStarted() {
        binding.tvNetSpeed.visibility = View.VISIBLE
    }

    /**
     * A relayed room pushes nothing of its own, so flux and speed are hidden while relaying.
     */
    fun onBroadcastChanged() {
        if (LiveSession.isBroadcast) hideFluxAndNetSpeed() else onLiveStarted()
    }

    fun hideFluxViews() {
        binding.tvFluxLeft.visibility = View.GONE
        binding.tvNetSpeed.visibility = View.GONE
    }

    fun hideFluxAndNetSpeed() {
        binding.tvFluxLeft.visibility = View.GONE
        binding.tvNetSpeed.visibility = View.GONE
    }

    /**
     * 更新点赞数
     */
    fun setPlayerCount(count: String) {
        binding.tvZanCount.text = count
    }

    /**
     * 更新粉丝数量和热度值
     */
    fun setAttentionAndPopularity(attention: String, popularity: String) {
        // Both values are shown exactly as given, with no formatting.
        binding.tvAttentionCount.text = attention
        binding.tvPopularityValue.text = popularity
    }

    fun onDisplayUsersUpdated(display: LiveInit.DisplayUsers?) {
    }

    /**
     * Uses liveInfo from bindRoom. Any exception from the service call yields null, so a null
     * result means failure.
     */
    internal suspend fun showRcDialogRequest(type: Int): InfoResult<WelfareInfo>? {
        return try {
            ApiServiceProvider.getService().getLatestWelfareId(liveInfo.wid, liveInfo.id, type)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeBeanRequest(): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeBean(liveInfo.wid, liveInfo.id)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeCzzRequest(): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeCzz(liveInfo.wid, liveInfo.id)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeJifenRequest(): BaseResp? {
        return try {
            ApiServiceProvider.getService().closePoint(liveInfo.wid, liveInfo.id)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeDrawRequest(type: Int): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeWelfare(liveInfo.id, type)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeBagRequest(type: String): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeLuckybag(liveInfo.wid, liveInfo.id, type)
        }catch (e: Exception){
            null
        }
    }


    private suspend fun closeBag(bean: WelfareUiObject,type: String) {
        val result = withContext(Dispatchers.IO){
            closeBagRequest(type)
        }
        if (result != null && result.ok){
            // 成功
            bean.job?.cancel()
            bean.job = null
            binding.bgItemBox.removeView(bean.bgLayout)
            showMap.remove(type)
        }else{
            // 失败
            ToastHelper.show(ToastUtils.make(), result?.error?:"")
        }
    }

    private suspend fun countDown(endTime: Long, text: TextView,type: Int,view: View){
        var downTime = 0L
        while (true){
            downTime = endTime - DrawableUtils.currentTimeMillis() /1000
            if (downTime <= 0){
                // 已结束 修改倒计时文案
                if (type == 2 || type == 4){
                    text.visibility = View.VISIBLE
                    text.text = "查看详情"
                }else if(type == 6){
                    text.visibility  = View.VISIBLE
                    text.text = "中奖名单"
                }else if (type == 1){
                    view.visibility = View.GONE
                }else{
                    text.visibility = View.GONE
                }
                break
            }
            val content = BUtils.formatDuration(downTime)
            text.text = content
            delay(500L)
        }

    }
}

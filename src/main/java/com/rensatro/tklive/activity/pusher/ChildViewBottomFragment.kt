/*
 * Builds the bottom control bar of a live-streaming pusher screen: the camera, screen-capture and
 * relay mode selectors, the start button, five tool buttons and a tip line. The fragment keeps no
 * mode state of its own. Every visibility method reads or writes the shared LiveSession flags
 * (isBroadcast, isScreenCapture, isLiving, isLandscape, isInnerJump) and recomputes from them.
 * Clicks pass through one listener that posts EventBus events for the host to handle, so the
 * fragment never starts or stops streaming itself. bindRoom and every other public method touch
 * mBinding, so they must run only after onCreateView.
 */
package com.rensatro.tklive.activity.pusher

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.SetBroadcastActivity
import com.rensatro.tklive.common.LinkTouchMethod
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentLiveViewBottomBinding
import com.rensatro.tklive.dialog.LiveProtocolDialog
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.SpUtils
import com.blankj.utilcode.util.ActivityUtils
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChildViewBottomFragment : Fragment() {

    /**
     * Assigned only in onCreateView. Calling any method that uses it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: FragmentLiveViewBottomBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentLiveViewBottomBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Sets visibility and tip text from LiveSession first, then tints the selector icons, then
     * attaches the shared click listener.
     */
    private fun setupViews() {
        updateLiveState()
        updateProtocolHint()

        // Index 0 of compoundDrawablesRelative is the start drawable. A colour state list is used
        // so the icon colour changes when isSelected is toggled in switchLiveMode and
        // updateLiveState.
        DrawableCompat.setTintList(
            mBinding.checkerVideoLiveText.compoundDrawablesRelative[0],
            ContextCompat.getColorStateList(requireContext(), R.color.sel_gray_to_white)
        )
        DrawableCompat.setTintList(
            mBinding.checkerScreenLiveText.compoundDrawablesRelative[0],
            ContextCompat.getColorStateList(requireContext(), R.color.sel_gray_to_white)
        )
        DrawableCompat.setTintList(
            mBinding.checkerBroadcastText.compoundDrawablesRelative[0],
            ContextCompat.getColorStateList(requireContext(), R.color.sel_gray_to_white)
        )

        // All nine views share one listener instance, which tells them apart by view identity.
        mBinding.checkerVideoLiveText.setOnClickListener(clickListener)
        mBinding.checkerScreenLiveText.setOnClickListener(clickListener)
        mBinding.checkerBroadcastText.setOnClickListener(clickListener)
        mBinding.startLiveText.setOnClickListener(clickListener)
        mBinding.commodityButton.setOnClickListener(clickListener)
        mBinding.beautyButton.setOnClickListener(clickListener)
        mBinding.motionButton.setOnClickListener(clickListener)
        mBinding.musicButton.setOnClickListener(clickListener)
        mBinding.moreButton.setOnClickListener(clickListener)
    }

    /**
     * 展示转播间直播信息
     */
    private fun showSwitchRoomTip() {
        // The relay room name is shortened with a limit of 6 before it goes into the sentence.
        val name = DrawableUtils.ellipsize(LiveSession.broadcastName, 6)
        val tip = SpannableString("正在转播“$name”的直播间，切换直播间")
        // The span is counted from the end, so the variable-length name never shifts it. The last
        // 5 characters are exactly 切换直播间, the tappable link.
        tip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the relay picker with an empty Bundle. Unlike the checkerBroadcastText
                // click, this path does not set LiveSession.isInnerJump.
                ActivityUtils.startActivity(Bundle(), requireActivity(), SetBroadcastActivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The super call keeps the default link styling, such as the underline; only the
                // colour is overridden.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#F23024")
            }
        }, tip.length - 5, tip.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        mBinding.infoTipText.text = tip
        mBinding.infoTipText.isVisible = true
    }

    /**
     * 更新直播协议提示
     */
    private fun updateProtocolHint() {
        // Chooses the tip in this order: relay room tip, then the protocol prompt if the protocol
        // is unread, otherwise no tip.
        if (LiveSession.isBroadcast) {
            // 转播直播间
            showSwitchRoomTip()
        } else {
            // The preference defaults to false, so on a fresh install the protocol prompt is
            // shown.
            if (!SpUtils.getPref("is_read_protocol", false)) {
                showProtocolPrompt()
            } else {
                mBinding.infoTipText.isVisible = false
            }
        }

        // A ClickableSpan receives taps only when the TextView has a movement method. The method
        // is set only while the tip is visible and cleared otherwise.
        if (mBinding.infoTipText.isVisible) {
            mBinding.infoTipText.movementMethod = LinkTouchMethod.sharedInstance()
        } else {
            mBinding.infoTipText.movementMethod = null
        }
    }

    /**
     * 显示协议提示
     */
    private fun showProtocolPrompt() {
        // The last 11 characters, 《好物推荐官服务协议》 including both brackets, form the link that opens
        // the dialog.
        val tip = SpannableString("点击“开始直播”即代表您同意《好物推荐官服务协议》")
        tip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showProtocolDialog()
            }

            override fun updateDrawState(ds: TextPaint) {
                // super is not called, so the link gets only the primary colour with no underline,
                // unlike the relay tip.
                ds.color = ContextCompat.getColor(requireContext(), R.color.primary)
                ds.isUnderlineText = false
            }
        }, tip.length - 11, tip.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mBinding.infoTipText.text = tip
        mBinding.infoTipText.isVisible = true
    }

    /**
     * 首个工具按钮左侧对齐参考线或父布局
     */
    private fun setLeadingToolLeftAlign(isAlign: Boolean) {
        // The LayoutParams object is edited in place and then reassigned. Reassigning it is what
        // makes the ConstraintLayout request a new layout.
        val lp = mBinding.commodityButton.layoutParams as ConstraintLayout.LayoutParams
        if (isAlign) {
            lp.leftToLeft = R.id.guidelineV
        } else {
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
        mBinding.commodityButton.layoutParams = lp
    }

    /**
     * 设置参考线位置
     */
    private fun setGuidelineRatio(isAlign: Boolean) {
        // The guideline sits at 40% of the width in landscape and 50% in portrait.
        if (isAlign) {
            mBinding.verticalGuideline.setGuidelinePercent(0.4F)
        } else {
            mBinding.verticalGuideline.setGuidelinePercent(0.5F)
        }
    }

    /**
     * 提示文字左侧对齐参考线或父布局
     */
    private fun setTipLeftAlign(isAlign: Boolean) {
        val lp = mBinding.infoTipText.layoutParams as ConstraintLayout.LayoutParams
        if (isAlign) {
            lp.leftToLeft = R.id.guidelineV
        } else {
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
        mBinding.infoTipText.layoutParams = lp
    }

    /**
     * 开播按钮左侧对齐参考线或父布局
     */
    private fun setLiveActionLeftAlign(isAlign: Boolean) {
        val lp = mBinding.startLiveText.layoutParams as ConstraintLayout.LayoutParams
        if (isAlign) {
            lp.leftToLeft = R.id.guidelineV
        } else {
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
        mBinding.startLiveText.layoutParams = lp
    }

    /**
     * 展示协议弹窗
     */
    private fun showProtocolDialog() {
        // The dialog is shown on the child fragment manager under the literal tag "javaClass".
        LiveProtocolDialog().show(childFragmentManager, "javaClass")
    }

    /**
     * 隐藏直播按钮
     */
    fun hideLiveControls() {
        // The commodity and more buttons are always hidden. Beauty, motion and music are hidden
        // only in camera mode, because relay and screen capture already keep them GONE.
        mBinding.commodityButton.isGone = true
        if (!LiveSession.isBroadcast && !LiveSession.isScreenCapture) {
            mBinding.beautyButton.isGone = true
            mBinding.motionButton.isGone = true
            mBinding.musicButton.isGone = true
        }
        mBinding.moreButton.isGone = true
        // The tip is made INVISIBLE, not GONE, so it keeps its space. showLiveControls restores it
        // only if it is INVISIBLE, which marks it as hidden here.
        if (mBinding.infoTipText.isVisible) mBinding.infoTipText.isInvisible = true
        // While streaming, the start button and guide are left untouched.
        if (!LiveSession.isLiving) {
            mBinding.viewGuide.isGone = true
            mBinding.startLiveText.isGone = true
        }
    }

    /**
     * 根据直播间信息初始化底部控件
     */
    fun bindRoom(liveInfo: LiveRoom, liveInit: LiveInit) {
        // Rebuilds the whole bar from LiveSession. The listeners are set again on every call,
        // replacing the earlier ones.
        setupViews()
    }

    /**
     * 切换直播模式
     */
    fun switchLiveMode(isScreen: Boolean, isTriggerEvent: Boolean = false) {
        // The shared flag is written first, so the click guards and show/hide methods read the new
        // mode afterwards.
        LiveSession.isScreenCapture = isScreen
        mBinding.checkerScreenLiveText.isSelected = isScreen
        mBinding.checkerVideoLiveText.isSelected = !isScreen
        if (isScreen) {
            mBinding.startLiveText.text = "开始录屏直播"
            mBinding.beautyButton.isGone = true
            mBinding.motionButton.isGone = true
            mBinding.musicButton.isGone = true
        } else {
            mBinding.startLiveText.text = "开始视频直播"
            mBinding.beautyButton.isVisible = true
            mBinding.motionButton.isVisible = true
            mBinding.musicButton.isVisible = true
        }
        // The event carries isTriggerEvent. Clicks from this fragment always pass the default
        // false.
        val sender = EventBus.obtain(EventCodes.LIVE_MODE_SWITCHED)
        sender.setValues(isTriggerEvent)
        sender.post()
    }

    /**
     * 更新直播状态
     */
    fun updateLiveState() {
        // Relay mode hides the camera tools, relabels the button as 停止转播 and deselects both mode
        // selectors.
        if (LiveSession.isBroadcast) {
            // 转播中
            mBinding.beautyButton.isGone = true
            mBinding.motionButton.isGone = true
            mBinding.musicButton.isGone = true

            mBinding.startLiveText.text = "停止转播"
            mBinding.startLiveText.isVisible = true
            // This forces the tip visible; the updateProtocolHint call at the end then sets its
            // text.
            mBinding.infoTipText.isVisible = true

            mBinding.viewGuide.isGone = true
            mBinding.checkerScreenLiveText.isSelected = false
            mBinding.checkerVideoLiveText.isSelected = false
        } else {
            mBinding.beautyButton.isVisible = true
            mBinding.motionButton.isVisible = true
            mBinding.musicButton.isVisible = true
            mBinding.startLiveText.text = "开始视频直播"
            mBinding.viewGuide.isVisible = true
            // Only the video selector is set here. The screen selector's isSelected is left as it
            // was.
            mBinding.checkerVideoLiveText.isSelected = true
        }
        // The tip is recomputed last, so in non-relay mode it may still be hidden if the protocol
        // has been read.
        updateProtocolHint()
    }

    /**
     * 显示直播按钮
     */
    fun showLiveControls() {
        mBinding.commodityButton.isVisible = true
        if (!LiveSession.isBroadcast && !LiveSession.isScreenCapture) {
            mBinding.beautyButton.isVisible = true
            mBinding.motionButton.isVisible = true
            mBinding.musicButton.isVisible = true
        }
        mBinding.moreButton.isVisible = true

        // A tip hidden as GONE, for example by hideRelayControls or updateProtocolHint, stays
        // gone.
        if (mBinding.infoTipText.isInvisible) mBinding.infoTipText.isVisible = true
        if (!LiveSession.isLiving) {
            mBinding.startLiveText.isVisible = true
            // In landscape the guide is never shown again from this method.
            if (!LiveSession.isLandscape) {
                mBinding.viewGuide.isVisible = true
            }
        }
    }

    /**
     * 显示开播相关控件
     */
    fun showRelayControls() {
        // Shows the start button, tip and guide together as one group.
        mBinding.startLiveText.isVisible = true
        mBinding.infoTipText.isVisible = true
        mBinding.viewGuide.isVisible = true
    }

    /**
     * 隐藏开播相关控件
     */
    fun hideRelayControls() {
        // Uses GONE, so a later showLiveControls will not bring the tip back.
        mBinding.startLiveText.isGone = true
        mBinding.infoTipText.isGone = true
        mBinding.viewGuide.isGone = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait leave the layout unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                mBinding.viewGuide.isGone = true
                setGuidelineRatio(true)
                setTipLeftAlign(true)
                setLiveActionLeftAlign(true)
                setLeadingToolLeftAlign(true)
                // 横屏
                lifecycleScope.launch {
                    delay(200)
                    hideLiveControls()
                    showLiveControls()
                }
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                // Portrait shows the guide again and moves the three views back to the parent's
                // left edge.
                mBinding.viewGuide.isVisible = true
                setGuidelineRatio(false)
                setTipLeftAlign(false)
                setLiveActionLeftAlign(false)
                setLeadingToolLeftAlign(false)
                // 竖屏
            }
        }
    }

    /**
     * onSingleClick matches the clicked view against the binding's views by reference.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v) {
                mBinding.checkerVideoLiveText -> {
                    // Returns early when the mode is already active, so re-tapping the current
                    // selector posts no LIVE_MODE_SWITCHED event.
                    if (!LiveSession.isScreenCapture) return
                    switchLiveMode(false)
                }
                mBinding.checkerScreenLiveText -> {
                    if (LiveSession.isScreenCapture) return
                    switchLiveMode(true)
                }
                mBinding.checkerBroadcastText -> {
                    // The flag is set before launching the relay picker, so the activity can read
                    // it on creation.
                    LiveSession.isInnerJump = true
                    ActivityUtils.startActivity(Bundle(), requireActivity(), SetBroadcastActivity::class.java)
                }
                mBinding.startLiveText -> {
                    // Only announces the tap; the receiver decides whether it means start or stop.
                    val mgr = EventBus.obtain(EventCodes.LIVE_BUTTON_CLICKED)
                    mgr.post()
                }
                mBinding.commodityButton -> {
                    // TOOL_CLICKED carries a tool index: 0 commodity, 1 beauty, 2 motion, 3 music,
                    // 4 more.
                    val sender = EventBus.obtain(EventCodes.TOOL_CLICKED)
                    sender.setValues(0)
                    sender.post()
                }
                mBinding.beautyButton -> {
                    val sender = EventBus.obtain(EventCodes.TOOL_CLICKED)
                    sender.setValues(1)
                    sender.post()
                }
                mBinding.motionButton -> {
                    val sender = EventBus.obtain(EventCodes.TOOL_CLICKED)
                    sender.setValues(2)
                    sender.post()
                }
                mBinding.musicButton -> {
                    val sender = EventBus.obtain(EventCodes.TOOL_CLICKED)
                    sender.setValues(3)
                    sender.post()
                }
                mBinding.moreButton -> {
                    val sender = EventBus.obtain(EventCodes.TOOL_CLICKED)
                    sender.setValues(4)
                    sender.post()
                }
            }
        }
    }
}

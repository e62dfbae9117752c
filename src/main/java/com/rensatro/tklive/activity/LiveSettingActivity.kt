/*
 * Drives a live room's settings screen. onCreate restores LiveSession, registers HTTP processors
 * for the two speak events, reads the room and flux parcelables, then fills the views. The visitor
 * and admin switches are debounced through two Handlers, and each delayed message becomes one
 * posted request. Definition and message-size choices come from bottom sheets and are broadcast as
 * LIVE_SETTING_CHANGED, tagged 0 or 1 by type. LiveSession is saved in onSaveInstanceState, and
 * the broadcaster label is refreshed on every resume.
 */
package com.rensatro.tklive.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CompoundButton
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.ActivityLiveSettingBinding
import com.rensatro.tklive.dialog.BottomActionSheet
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.FluxInfo
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.tclibrary.xlib.eventbus.EventBus
import app.network.subscriber.HttpSubscriber
import app.network.subscriber.ProgressMessage
import com.tclibrary.xlib.base.activity.ActivityConfig

/**
 * 直播-设置
 */
class LiveSettingActivity : BaseActivity() {

    /**
     * Assigned in initBinding; getContentView and every view lookup below go through it.
     */
    private lateinit var binding: ActivityLiveSettingBinding

    /**
     * Both are read from the intent in onCreate before setupViews runs, because setupViews reads
     * fluxInfo and onClick reads liveRoom.
     */
    private lateinit var liveRoom: LiveRoom
    private lateinit var fluxInfo: FluxInfo

    //清晰度 标题
    private val definitionLabels: Map<Number, String> = mapOf(
        1 to "标清(960*540)",
        2 to "高清(1280*720)",
        3 to "超高清(1920*1080)",
    )

    //显示当前清晰度和消息大小
    private fun updateLabels() {
        // Defaults to 3 when unset; the cast to Number then toInt lets a stored Long 2 match the
        // Int key 2 and show the 1280*720 label, while any code outside 1..3 leaves the text null.
        val curDefinition = (SpUtils.getPref(
            "live_definition",
            3
        ) as Number).toInt()
        binding.tvDefinition.text = definitionLabels[curDefinition]

        // Codes match the sheet positions in onScaleSelected: 0 standard (also any unknown value),
        // 1 enlarged, 2 largest.
        val curMsgListSize = (SpUtils.getPref("live_msg_size", 0) as Number).toInt()
        binding.tvMsgListSize.text = when (curMsgListSize) {
            1 -> "放大"
            2 -> "最大"
            else -> "标准"
        }
    }

    //初始化view
    private fun setupViews() {
        // All five rows share onClick, which dispatches by comparing the clicked view with each
        // binding field.
        binding.viewDefinition.setOnClickListener(this::onClick)
        binding.viewMsgListSize.setOnClickListener(this::onClick)
        binding.viewAdministrator.setOnClickListener(this::onClick)
        binding.viewBroadcast.setOnClickListener(this::onClick)
        binding.viewObsInfo.setOnClickListener(this::onClick)

        //游客
        binding.switchVisitorMsg.isChecked = intent.getIntExtra("VisitorSpeak", 1) == 1
        // The checked state is set before the listener is attached, so the initial value does not
        // schedule a request.
        binding.switchVisitorMsg.setOnCheckedChangeListener(speakListener)

        //管理员
        binding.switchAdminMsg.setOnCheckedChangeListener(speakListener);

        // `or` evaluates all three flags; any true one hides the broadcaster row.
        if (LiveSession.inMeeting or LiveSession.inPk or LiveSession.isAssistant)
            binding.viewBroadcast.visibility = View.GONE

        //管理员发言
        binding.switchAdminMsg.isChecked = intent.getIntExtra("visitor_manager_speak", 0) == 1
        // The remaining-flux row appears only when merchant flux is not in use, built from flux's
        // number and unit.
        if (!fluxInfo.isUseMerchantFlux) {
            binding.viewLeftFlux.visibility = View.VISIBLE
            val flux = fluxInfo.flux
            val fluxTip = String.format("直播流量，剩余%s%s", flux?.number, flux?.unit)
            binding.tvLeftFlux.text = fluxTip
            binding.tvLeftFluxTip.text = "可在微信直播间功能菜单-充流量入口进行流量充值"
        }
    }
    // region 游客发言状态  管理员发言状态

    private val speakListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onSpeakSwitchChanged(buttonView, isChecked)
    }

    /**
     * Each callback returns true so the message counts as handled; msg.what carries the switch
     * state, 1 on and 0 off.
     */
    private val visitorHandler = Handler { handleVisitorSpeakMessage(it) }
    private val managerHandler = Handler { handleManagerSpeakMessage(it) }

    //设置游客是否可以发言（ 游客发言状态）
    private fun handleVisitorSpeakMessage(msg: Message): Boolean {
        // The request parameters come from LiveSession plus the debounced state as a string, "1"
        // or "0".
        val map = hashMapOf(
            "live_id" to LiveSession.liveId,
            "wid" to LiveSession.wid,
            "unid" to LiveSession.unid,
            "value" to msg.what.toString(),
        )
        EventBus.obtain(EventCodes.SET_VISITOR_SPEAK).apply {
            setValues(map, msg.what, ProgressMessage.EMPTY)
            post()
        }
        return true
    }

    //设置管理员是否可以发言
    private fun handleManagerSpeakMessage(msg: Message): Boolean {
        val map = hashMapOf(
            "live_id" to LiveSession.liveId,
            "wid" to LiveSession.wid,
            "unid" to LiveSession.unid,
            "value" to msg.what.toString(),
        )
        EventBus.obtain(EventCodes.SET_MANAGER_SPEAK).apply {
            setValues(map, msg.what, ProgressMessage.EMPTY)
            post()
        }
        return true
    }

    /**
     * Any switch other than the admin one is treated as the visitor switch. Clearing both pending
     * codes before posting the new one after 1000 ms debounces rapid toggles: on, off, on within a
     * second sends only the final 1.
     */
    private fun onSpeakSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView == binding.switchAdminMsg) {
            managerHandler.removeMessages(0)
            managerHandler.removeMessages(1)
            managerHandler.sendEmptyMessageDelayed(if (isChecked) 1 else 0, 1000)
        } else {
            visitorHandler.removeMessages(0)
            visitorHandler.removeMessages(1)
            visitorHandler.sendEmptyMessageDelayed(if (isChecked) 1 else 0, 1000)
        }
    }
    // endregion

    // region 清晰度
    private fun showDefinitionSheet() {
        // Two parallel lists keep sheet positions aligned with resolution codes. If resolution is
        // [1, 3, 5], labels exist for 1 and 3 only, so values is [1, 3] and position 1 maps to 3.
        // A null liveInit or resolution leaves the sheet empty.
        val definitions = mutableListOf<String>()
        val values = mutableListOf<Int>()
        val liveInit = BUtils.getLiveInit()
        liveInit?.resolution?.let { resolution ->
            for (item in resolution) {
                definitionLabels.get(item)?.let {
                    definitions.add(it)
                    values.add(item)
                }
            }
        }

        val builder = BottomActionSheet.Builder()
        builder.setItems(*definitions.toTypedArray())
        builder.setOnItemClickListener { sheet, position -> onDefinitionSelected(values, sheet, position) }
        builder.build().show(supportFragmentManager)
    }

    private fun onDefinitionSelected(
        values: MutableList<Int>,
        sheet: BottomActionSheet,
        position: Int
    ) {
        // A negative position only closes the sheet and posts nothing.
        if (position < 0) {
            sheet.dismiss()
            return
        }
        val definition = values[position]
        // Only the label changes here; nothing in this method writes to SpUtils.
        binding.tvDefinition.setText(definitionLabels.get(definition))
        EventBus.obtain(EventCodes.LIVE_SETTING_CHANGED).apply {
            // The first value 0 marks a definition change; onScaleSelected uses 1 for message
            // size.
            setValues(0, definition)
            post()
        }
        sheet.dismiss()
    }
    // endregion

    // region 消息缩放
    private fun showScaleSheet() {
        val builder = BottomActionSheet.Builder()
        builder.setItems("标准", "放大", "最大")
        builder.setOnItemClickListener { sheet, position -> onScaleSelected(sheet, position) }
        builder.build().show(supportFragmentManager)
    }

    private fun onScaleSelected(sheet: BottomActionSheet, position: Int) {
        // The position doubles as the size code that updateLabels reads back. Any other position
        // just dismisses the sheet.
        when (position) {
            0 -> {
                binding.tvMsgListSize.text = "标准"
                EventBus.obtain(EventCodes.LIVE_SETTING_CHANGED).apply {
                    setValues(1, 0)
                    post()
                }
            }
            1 -> {
                binding.tvMsgListSize.text = "放大"
                EventBus.obtain(EventCodes.LIVE_SETTING_CHANGED).apply {
                    setValues(1, 1)
                    post()
                }
            }
            2 -> {
                binding.tvMsgListSize.text = "最大"
                EventBus.obtain(EventCodes.LIVE_SETTING_CHANGED).apply {
                    setValues(1, 2)
                    post()
                }
            }
        }
        sheet.dismiss()
    }
    // endregion

    override fun getContentView() = binding.root

    override fun initBinding() {
        binding = ActivityLiveSettingBinding.inflate(layoutInflater)
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.run {
            isImmersive = true
            showTitleBar = true
            title = "设置"
        }
    }

    //点击事件
    fun onClick(view: View) {
        when (view) {
            binding.viewDefinition -> {
                // While a PK is active, a toast replaces the resolution sheet.
                if (LiveSession.inPk) {
                    ToastHelper.show(ToastUtils.make(), "PK中禁止切换分辨率")
                } else {
                    showDefinitionSheet()
                }
            }
            binding.viewMsgListSize -> {
                showScaleSheet()
            }
            binding.viewAdministrator -> {//设置管理员(Activity)
                val bundle = Bundle()
                bundle.putString("liveId", LiveSession.liveId)
                bundle.putString("wid", LiveSession.wid)
                ActivityUtils.startActivity(bundle, this, SetAdminActivity::class.java)
            }
            binding.viewBroadcast -> {//设置主播(Activity)
                val bundle = Bundle()
                bundle.putString("liveId", LiveSession.liveId)
                bundle.putString("wid", LiveSession.wid)
                bundle.putString("groupId", LiveSession.groupId)
                ActivityUtils.startActivity(bundle, this, SetBroadcastActivity::class.java)
            }
            binding.viewObsInfo -> {//obs推流
                val bundle = Bundle()
                // Element 0 of pc_play_obs is passed as the server and element 1 as the key.
                bundle.putString("Server", liveRoom.pc_play_obs?.get(0))
                bundle.putString("Key", liveRoom.pc_play_obs?.get(1))
                bundle.putString("Doc", liveRoom.pc_live_docs)
                ActivityUtils.startActivity(bundle, this, OBSInfoActivity::class.java)
            }
        }
    }

    //init
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveSession must be restored before setupViews and the handlers read it.
        LiveSession.restore(savedInstanceState)
        // Both processors are registered before setupViews attaches the switch listeners, so any
        // posted speak event has a handler. Each processor is bound to this activity's lifecycle.
        EventBus.register(EventCodes.SET_VISITOR_SPEAK).apply {
            setProcessor(HttpSubscriber("live/live-visitorSpeak", BaseResult::class.java))
            bindLifecycle(this@LiveSettingActivity)
        }
        EventBus.register(EventCodes.SET_MANAGER_SPEAK).apply {
            setProcessor(HttpSubscriber("live/live-managerSpeak", BaseResult::class.java))
            bindLifecycle(this@LiveSettingActivity)
        }
        // `!!` throws if the caller omitted either extra.
        liveRoom = intent.getParcelableExtra("LiveInfo")!!
        fluxInfo = intent.getParcelableExtra("Flux")!!
        setupViews()
        updateLabels()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so LiveSession changes made while another screen was on top
        // show up on return.
        if (LiveSession.isBroadcast) {
            binding.tvBroadcastName.setText(LiveSession.broadcastName)
        } else {
            binding.tvBroadcastName.setText("未设置")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LiveSession.save(outState)
    }


}

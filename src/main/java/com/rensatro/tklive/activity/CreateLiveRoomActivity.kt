/*
 * Runs in one of two modes chosen from the extras: starting an existing room's live, when isStart
 * comes with a room, or creating a room. onCreate fills the form and loads the type choices in
 * both modes, plus the flux left when starting. submit then sends the title and the checked type
 * to the endpoint of that mode. The room's shared fields are built by roomParams for both the flux
 * query and the start request.
 */
package com.rensatro.tklive.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.download.HttpManager
import com.rensatro.tklive.activity.pusher.LivePusher2Activity
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.FluxInfo
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.model.LiveTypes
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.tclibrary.xlib.base.activity.ActivityConfig
import com.telmetia.jcx.R

/**
 * Creates a live room, or starts the live of a room picked in the list (isStart with the room).
 * Creating: the title and a type from live-createInit go to liveClass-addLive, then the list is
 * shown again with the new room. Starting: the room's title and type go to liveClass-postLive,
 * then the pusher opens on the room. The flux left is shown from liveClass-liveNotice.
 */
class CreateLiveRoomActivity : BaseActivity() {

    private lateinit var titleInput: EditText
    private lateinit var typeGroup: RadioGroup
    private lateinit var fluxText: TextView
    private lateinit var submitButton: Button
    /**
     * Null in create mode; in start mode it supplies wid, id, group_id and unid for the requests.
     */
    private var liveRoom: LiveRoom? = null
    private var isStart = false
    /**
     * Only used in create mode, sent as is_official.
     */
    private var isOfficial = false

    companion object {
        /**
         * isStart with a room starts that room's live; otherwise a new room is created. isOfficial
         * tells the server the room belongs to an official account.
         */
        @JvmStatic
        fun start(activity: Activity, isStart: Boolean, liveRoom: LiveRoom?, isOfficial: Boolean) {
            // These keys are the ones onCreate reads back.
            val intent = Intent(activity, CreateLiveRoomActivity::class.java)
            intent.putExtra("isStart", isStart)
            intent.putExtra("LiveInfo", liveRoom)
            intent.putExtra("isOfficial", isOfficial)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_create_live_room

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.title = if (intent.getBooleanExtra("isStart", false)) "开始直播" else "创建直播间"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isStart = intent.getBooleanExtra("isStart", false)
        liveRoom = intent.getParcelableExtra("LiveInfo")
        isOfficial = intent.getBooleanExtra("isOfficial", false)
        titleInput = findViewById(R.id.titleInput)
        typeGroup = findViewById(R.id.typeGroup)
        fluxText = findViewById(R.id.fluxText)
        submitButton = findViewById(R.id.submitButton)
        val room = liveRoom
        // isStart without a room falls back to create mode.
        if (isStart && room != null) {
            titleInput.setText(room.title)
            submitButton.text = "开始直播"
            // The flux is only queried in start mode, where there is a room to ask about.
            loadFlux(room)
        } else {
            submitButton.text = "创建直播间"
        }
        submitButton.setOnClickListener { submit() }
        // Loaded in both modes; without a room the live_id sent is empty.
        loadTypes()
    }

    private fun loadTypes() {
        HttpManager.getInstance().create(Api::class.java)
            .getLiveCreateInit(SpUtils.getPref("merchant_id", ""), liveRoom?.id ?: "")
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<LiveTypes>() {
                override fun onSuccess(result: LiveTypes) {
                    // Cleared first so a repeated load does not duplicate the buttons.
                    typeGroup.removeAllViews()
                    result.types.forEachIndexed { index, label ->
                        val button = RadioButton(this@CreateLiveRoomActivity)
                        // A generated id lets the group check the button; the tag keeps the value
                        // that submit sends as the type.
                        button.id = View.generateViewId()
                        button.text = label.label
                        button.tag = label.value
                        typeGroup.addView(button)
                        // The first type is preselected, so submit has a type whenever the server
                        // returned any.
                        if (index == 0) typeGroup.check(button.id)
                    }
                }
            })
    }

    private fun loadFlux(room: LiveRoom) {
        val params = roomParams(room)
        HttpManager.getInstance().create(Api::class.java)
            .getLiveNotice(params)
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : HttpCallback<FluxInfo>() {
                override fun onSuccess(result: FluxInfo) {
                    val flux = result.flux
                    // Shown only when the room does not draw on the merchant's flux and a flux
                    // value came back; otherwise the view keeps its layout visibility.
                    if (!result.isUseMerchantFlux && flux != null) {
                        fluxText.text = "剩余流量：${flux.number}${flux.unit}"
                        fluxText.visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun selectedType(): String {
        // With nothing checked the id is -1, the lookup finds no button and an empty type is sent.
        val checked = typeGroup.findViewById<RadioButton>(typeGroup.checkedRadioButtonId)
        return checked?.tag?.toString() ?: ""
    }

    private fun roomParams(room: LiveRoom): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["wid"] = room.wid
        params["live_id"] = room.id
        params["group_id"] = room.group_id
        // A null unid is sent as an empty string.
        params["unid"] = room.unid ?: ""
        return params
    }

    private fun submit() {
        val title = titleInput.text.toString().trim()
        // A blank or whitespace-only title stops here with a toast and no request.
        if (TextUtils.isEmpty(title)) {
            BUtils.showToast("请输入直播标题")
            return
        }
        val room = liveRoom
        val api = HttpManager.getInstance().create(Api::class.java)
        // Same mode test as in onCreate, so the button's label matches the request sent.
        if (isStart && room != null) {
            val params = roomParams(room)
            params["title"] = title
            params["type"] = selectedType()
            api.postLiveClass(params)
                .compose(HttpManager.applySchedulers())
                .compose(rxLifecycle.bindToLifecycle())
                .subscribe(object : ToastErrorSubscriber<BaseResult>() {
                    override fun onSuccess(result: BaseResult) {
                        // The room object gets the new title before it is handed to the pusher, so
                        // the pusher shows the title just entered.
                        room.title = title
                        val intent = Intent(this@CreateLiveRoomActivity, LivePusher2Activity::class.java)
                        intent.putExtra("LiveInfo", room)
                        startActivity(intent)
                        // Finishing means back from the pusher does not return to this form.
                        finish()
                    }
                })
        } else {
            val params = HashMap<String, String>()
            params["wid"] = SpUtils.getPref("merchant_id", "")
            params["unid"] = SpUtils.getPref("UNID", "")
            params["title"] = title
            params["type"] = selectedType()
            // The flag goes as "1" or "0".
            params["is_official"] = if (isOfficial) "1" else "0"
            api.addLive(params)
                .compose(HttpManager.applySchedulers())
                .compose(rxLifecycle.bindToLifecycle())
                .subscribe(object : ToastErrorSubscriber<FluxInfo>() {
                    // The returned flux info is not read; success only shows a toast and closes
                    // this screen.
                    override fun onSuccess(result: FluxInfo) {
                        BUtils.showToast("创建成功")
                        finish()
                    }
                })
        }
    }
}

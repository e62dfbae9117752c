/*
 * Hosts the live room's notice-editing web page and answers that page's bridge calls. The room
 * arrives in the intent, its identifiers are copied into the base activity and LiveSession, and
 * its notice_edit URL is loaded. The page drives the title bar's right button through
 * setHeaderText and delSuccess. It opens the commodity dialog through updateLiveShop, and the
 * selected item count comes back later through the COMMODITY_SELECTED event. The live handler runs
 * a chain of checks that ends in certification, room creation or a relay dialog, and that dialog
 * can call the server to stop relaying.
 */
package com.rensatro.tklive.activity.web

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.CertificationActivity
import com.rensatro.tklive.activity.CreateLiveRoomActivity
import com.rensatro.tklive.activity.pusher.LivePusher2Activity
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.dialog.CommodityManagerDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.model.SelectedCommodities
import com.rensatro.tklive.g.MqttClientManager
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import org.json.JSONException
import org.json.JSONObject
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager

/**
 * Implements EventResultListener so that onEvent receives the COMMODITY_SELECTED events registered
 * in onCreate.
 */
class EditNoticeActivity : CommonWebActivity(), EventResultListener {

    /**
     * Room passed in under the "info" extra. When it is null, onCreate loads no page and
     * enterLiveRoom refuses to continue.
     */
    private var liveRoom: LiveRoom? = null
    /**
     * Reply channel of the latest updateLiveShop call. It is kept after answering, so every later
     * COMMODITY_SELECTED event sends a fresh count, and it is cleared in onDestroy.
     */
    private var commodityCallback: CallBackFunction? = null

    private val deleteSuccessHandler = BridgeHandler { data, function ->
        clearNotice(data, function)
    }
    private val updateShopHandler = BridgeHandler { data, function ->
        openCommodityManager(data, function)
    }

    override fun registerJsHandlers(webView: BridgeWebView) {
        super.registerJsHandlers(webView)

        // The ShareHandler is also handed to addPlugin, not only registered on the web view.
        webView.registerHandler("share", ShareHandler().apply {
            addPlugin(this)
        })
        webView.registerHandler("delSuccess", deleteSuccessHandler)
        webView.registerHandler("updateLiveShop", updateShopHandler)
        webView.registerHandler("setHeaderText") { data, callback -> updateHeaderText(data, callback) }
        webView.registerHandler("live") { data, callback ->
            onLiveClicked(data, callback)
        }
    }

    override fun onPageStartedHook(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStartedHook(view, url, favicon)
    }

    override fun onPageFinishedHook(view: WebView?, url: String?) {
        super.onPageFinishedHook(view, url)
    }

    /**
     * Shows the right text only when data is JSON with a non-empty rightText, e.g.
     * {"rightText":"Save"} shows "Save". Null data, malformed JSON or a missing key all hide the
     * button. The callback is never answered.
     */
    private fun updateHeaderText(data: String?, callback: CallBackFunction?) {
        if (!TextUtils.isEmpty(data)) {
            try {
                val obj = JSONObject(data!!)
                val rightText = obj.optString("rightText")
                if (TextUtils.isEmpty(rightText)) {
                    titleBar.rightView.visibility = View.GONE
                } else {
                    (titleBar.rightView as TextView).text = rightText
                    titleBar.rightView.visibility = View.VISIBLE
                }
            } catch (e: JSONException) {
                titleBar.rightView.visibility = View.GONE
            }
        } else {
            titleBar.rightView.visibility = View.GONE
        }
    }

    /**
     * Ignores the page's data and callback; every check happens in enterLiveRoom.
     */
    private fun onLiveClicked(data: String?, callback: CallBackFunction?) {
        enterLiveRoom()
    }

    /**
     * Runs after the page deletes the notice: marks the room as having none and hides the right
     * button.
     */
    private fun clearNotice(data: String?, func: CallBackFunction?) {
        liveRoom?.has_notice = false
        titleBar.rightView.visibility = View.GONE
    }

    /**
     * 打开商品管理
     */
    private fun openCommodityManager(data: String?, callback: CallBackFunction?) {
        // Stored so that onEvent can send the selected count back to this page call.
        commodityCallback = callback

        // The dialog is created with only an index, so the shared session is loaded with this
        // room's identifiers before it opens.
        LiveSession.liveId = liveRoom?.id
        LiveSession.wid = liveRoom?.wid
        LiveSession.groupId = liveRoom?.group_id
        LiveSession.unid = liveRoom?.unid

        CommodityManagerDialog.newInstance(0).apply {
            setDimEnabled(true)
            show(supportFragmentManager, "CommodityManagerDialog")
        }
    }

    private fun saveNotice() {
        // Asks the page's saveNotice handler to save, sending empty data; the page's reply goes to
        // ignoreSaveResult.
        binding.webView.callHandler("saveNotice", "") { result ->
            ignoreSaveResult(result)
        }
    }

    /**
     * Turns on the right title button with the save label in primary colour. onCreate then hides
     * it until the page sends a non-empty rightText.
     */
    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showRightButton = true
        config.rightText = getString(R.string.save)
        config.rightTextColor = ContextCompat.getColor(this, R.color.primary)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate runs, so liveRoom is already set while the base class is
        // being created.
        liveRoom = intent.getParcelableExtra("info")
        super.onCreate(savedInstanceState)

        liveId = liveRoom?.id
        LiveSession.liveId = liveId
        wid = liveRoom?.wid
        groupId = liveRoom?.group_id
        unid = liveRoom?.unid

        // Registers for COMMODITY_SELECTED, delivered to onEvent, with the registration bound to
        // this activity through bindLifecycle.
        EventBus.register(EventCodes.COMMODITY_SELECTED).run {
            setListener(this@EditNoticeActivity)
            bindLifecycle(this@EditNoticeActivity)
        }
        titleBar.rightView.visibility = View.GONE

        // Without a room only a toast is shown and nothing is loaded; a null notice_edit loads an
        // empty string.
        if (liveRoom == null) {
            ToastHelper.show(ToastUtils.make(), "数据出错")
            return
        }
        binding.webView.loadUrl(liveRoom?.notice_edit ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback stops a late selection event from calling back into the destroyed
        // page.
        commodityCallback = null
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onTitleRightBtnClick(v: View) {
        super.onTitleRightBtnClick(v)

        // The save button hands the save to the page instead of saving natively.
        saveNotice()
    }

    override fun openMatisse(requestCode: Int) {
        // super.openMatisse runs only inside the block given to BUtils, so the picker opens only
        // if that permission step invokes it.
        BUtils.requestReadStoragePermission(this) {
            super.openMatisse(requestCode)
        }
    }

    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.COMMODITY_SELECTED)) {
            // Counts individual items rather than groups: entries whose value lists hold 3 and 2
            // items send "5" to the page.
            val commodities: List<SelectedCommodities> = event.getValue(0)
            var num = 0
            for (selected in commodities) {
                num += selected.value.size
            }
            commodityCallback?.onCallBack("$num")
        }
    }

    /**
     * Checks run in this order and the first failure stops: connectivity, room presence, MQTT
     * reconnect state, relay state, then active live. Only after all of them does certification
     * choose the next screen.
     */
    private fun enterLiveRoom() {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.show(ToastUtils.make(), "当前网络不可用，请检查网络")
            return
        }

        if (liveRoom == null) {
            ToastHelper.show(ToastUtils.make(), "数据更新中，请稍后进入")
            return
        }

        // While a reconnect is pending, entry is refused and the MQTT client is resubscribed and
        // then disconnected.
        if (MqttClientManager.getInstance().isPendingReconnect) {
            ToastHelper.show(ToastUtils.make(), "暂时不能进入，请稍后")
            MqttClientManager.getInstance().resubscribe()
            MqttClientManager.getInstance().disconnect()
            return
        }

        // 判断是否在转播
        if (liveRoom!!.is_trans) {
            showTransDialog()
            return
        }

        // 判断是否在直播，直播中无法进入
        if (liveRoom!!.live_status == 1 && liveRoom!!.push_device == 0) {
            val confirmDialog = ConfirmDialog(this)
            confirmDialog.message("正在直播中，不能进入")
            confirmDialog.setPositiveButton("确定") { dialog: DialogInterface, _ -> dialog.dismiss() }
                .show()
            return
        }

        // is_certificated defaults to false, so a missing preference sends the user to
        // CertificationActivity with the room under "LiveInfo".
        val sfc = SpUtils.getPref("is_certificated", false)
        if (!sfc) {
            val data = Bundle()
            data.putParcelable("LiveInfo", liveRoom)
            ActivityUtils.startActivity(data, this, CertificationActivity::class.java)
        } else {
            CreateLiveRoomActivity.start(this, true, liveRoom, false)
        }
    }

    /**
     * The message names the relayed room. "Enter" opens the pusher screen for it, and "stop" asks
     * the server to unbind the relay.
     */
    private fun showTransDialog() {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.message("当前正在转播“" + liveRoom!!.be_trans_live_name + "”的直播间，您需要先停止转播才能重新开播！")
        confirmDialog.setPositiveButton("进入直播间", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> enterTransLiveRoom(dialog, which) })
            .setNegativeButton("停止转播", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> onStopTransClicked(dialog, which) })
            .show()
    }

    private fun enterTransLiveRoom(dialog: DialogInterface, which: Int) {
        val data = Bundle()
        data.putParcelable("LiveInfo", liveRoom)
        ActivityUtils.startActivity(data, this, LivePusher2Activity::class.java) // 进入正在转播的直播间
        dialog.dismiss()
    }

    private fun onStopTransClicked(dialog: DialogInterface, which: Int) {
        requestStopTrans()
    }

    /**
     * Unbinds the relay for this room's id, wid and group_id; the call is bound to the activity
     * lifecycle and runs on HttpManager's schedulers.
     */
    private fun requestStopTrans() {
        HttpManager.getInstance().create(Api::class.java)
            .unbindLiveTrans(liveRoom!!.id, liveRoom!!.wid, liveRoom!!.group_id)
            .compose(getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(object : ToastErrorSubscriber<BaseResult>() {
                override fun onSuccess(result: BaseResult) {
                    // Local state changes only on success, so a later live click skips the relay
                    // dialog, and live_status 3 is not the value 1 that blocks entry.
                    liveRoom?.is_trans = false
                    liveRoom?.live_status = 3
                }
            })
    }

    // the save result is not used
    private fun ignoreSaveResult(data: String?) {
    }

    companion object {
        /**
         * Puts the room under "info", the key that onCreate reads.
         */
        fun launch(activity: Activity, info: LiveRoom?) {
            val i = Intent(activity, EditNoticeActivity::class.java)
            i.putExtra("info", info)
            activity.startActivity(i)
        }
    }
}

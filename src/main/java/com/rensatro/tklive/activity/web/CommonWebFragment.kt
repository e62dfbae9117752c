/*
 * A WebView fragment that loads a page given in its arguments, after adding the stored token to
 * the URL, and lets that page call native actions through named JS bridge handlers set up in
 * registerJsHandlers. Page events come back through CustomWebViewClient and CustomWebChromeClient.
 * These update the progress bar, the title bar and titleHistory, and send some URLs to native
 * screens. A file request from the page is kept in mUploadMessage while either the picture
 * selector or a system chooser runs, and is answered when a result or a cancel comes back.
 * mWebView and mProgressView are assigned only in onViewCreated, so every handler, client callback
 * and later lifecycle method that uses them needs the view to exist; EventBus receivers pass app
 * events back into the page.
 */
package com.rensatro.tklive.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alipay.sdk.app.PayTask
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.TKApplication
import com.rensatro.tklive.activity.HomeActivity
import com.rensatro.tklive.activity.ShortVideoActivity
import com.rensatro.tklive.activity.TemplateActivity
import com.rensatro.tklive.activity.VerifyCodeActivity
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.dialog.CommodityManagerDialog
import com.rensatro.tklive.dialog.PayDialog
import com.rensatro.tklive.dialog.ShareDialog
import com.rensatro.tklive.dialog.ShareNoramlDialog
import com.rensatro.tklive.http.ErrorResponseInterceptor
import com.rensatro.tklive.model.ChangeTabReqInfo
import com.rensatro.tklive.model.ExportData
import com.rensatro.tklive.model.HeaderSetting
import com.rensatro.tklive.model.IToolBarExtra
import com.rensatro.tklive.model.IdLabel
import com.rensatro.tklive.model.MiniReqInfo
import com.rensatro.tklive.model.NavRightBtnSetting
import com.rensatro.tklive.model.PayReqInfo
import com.rensatro.tklive.model.PayResInfo
import com.rensatro.tklive.model.ShareInfo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.PictureStyleHelper
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.StatusBarUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.WeChatShareUtils
import com.rensatro.tklive.view.ToolBarTabExtra
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.telmetia.jcx.R
import com.tclibrary.xlib.base.fragment.AbsBaseFragment
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.ui.progress.ProgressManager
import com.tclibrary.xlib.base.activity.ActivityConfig
import com.tclibrary.xlib.base.toolbar.BaseToolBarExtra

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONStringer

/**
 * Open so that subclasses can override registerJsHandlers, handleCustomUrl, the two page hooks and
 * isTitleHistoryEnabled; every argument it uses is read once in onCreate.
 */
open class CommonWebFragment : AbsBaseFragment() {
    /**
     * Read from the "live_id" argument in onCreate and returned to the page only through
     * userInfoHandler, like the next three ids.
     */
    private var liveId: String? = null
    private var wid: String? = null
    private var groupId: String? = null
    private var unionId: String? = null
    /**
     * Given to Color.parseColor in onViewCreated when not null, so it must be a colour string that
     * method accepts.
     */
    private var toolbarBgColor: String? = null
    /**
     * Filled from the "URL" argument in onCreate, or empty when that is missing; onActivityCreated
     * then adds the accessToken query parameter before loading, and isLoadedHostPage uses its host
     * as the reference host.
     */
    protected lateinit var mUrl: String
    /**
     * Set by navigateToCenter; onTitleRightBtnClick opens the share dialog only while this is not
     * null.
     */
    private var shareInfo: ShareInfo? = null
    /**
     * The page's pending file chooser callback. Each path that delivers a result sets it back to
     * null so the page is answered only once, and onShowFileChooser answers any earlier pending
     * request with null before it stores a new one.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * 0 普通文件 1图片 2视频 3图片+视频
     */
    private var mCToI = 0
    /**
     * Assigned in onViewCreated from R.id.viewWeb; it is lateinit, so any use before that throws.
     */
    protected lateinit var mWebView: BridgeWebView

    private lateinit var mProgressView: ProgressBar
    /**
     * From the "fromActivity" argument. When true, back at the first page finishes the hosting
     * activity, and the page clients leave the toolbar navigation icon alone.
     */
    private var pFromActivity: Boolean = false
    /**
     * Set to true only at the end of onViewCreated, after the handlers and the context menu are
     * registered; read through isPageReady.
     */
    private var pPageReady: Boolean = false
    /**
     * The last page URL seen. onProgressChanged, onReceivedTitle and shouldOverrideUrlLoading
     * compare it with mWebView.url, and on a change they hide the right button and tab bar that
     * the previous page set up.
     */
    private var mCurrentUrl: String? = null

    /**
     * Registered in onCreate because registerForActivityResult must run before the fragment
     * reaches STARTED; results go to handleFileActivityResult.
     */
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>

    /**
     * Gets one entry per onReceivedTitle call, with "" for pages that had no usable title;
     * onBackPressed removes the last entry and shows the new last one. Example: after titles A and
     * B, back removes B and shows A.
     */
    protected val titleHistory: ArrayList<String> = ArrayList<String>()
    /**
     * From the "showNavBar" argument, and forced to false by "hide_nav_bar=1" in the URL; while
     * false, the toolbar is hidden and handleCustomUrl opens every other http link on a new page.
     */
    private var pShowNavBar: Boolean = true
    /**
     * Lets onResume skip the "backWeb" page call on the first resume and send it on each later
     * one.
     */
    private var mFirstResume: Boolean = true

    /**
     * Answers only when the page now shown has the same host as mUrl, so pages from other hosts
     * never get a callback. The JSON holds the ids from the arguments plus avatar, name and token
     * read from SpUtils.
     */
    private val userInfoHandler = BridgeHandler { _, function ->
        if (function != null && isLoadedHostPage()) {
            val stringer = JSONStringer()
            try {
                stringer.`object`().key("live_id").value(liveId).key("wid").value(wid).key("group_id")
                    .value(groupId).key("unid").value(unionId).key("thumb_pic").value(SpUtils.getPref("avatar", ""))
                    .key("name").value(SpUtils.getPref("name", "")).key("access_token").value(SpUtils.getPref("token", ""))
                    .endObject()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            function.onCallBack(stringer.toString())
        }
    }

    /**
     * Compares hosts only, so the accessToken parameter added to mUrl makes no difference.
     * Example: mUrl on host h and a current page on h with any path gives true; a null host on
     * either side gives false.
     */
    private fun isLoadedHostPage(): Boolean {
        val host = Uri.parse(mUrl).host
        return host != null && host == Uri.parse(mWebView.url ?: "").host
    }

    /**
     * The status bar height is read in pixels and converted to dp, and the page gets that dp
     * number as a string.
     */
    private val statusBarHandler = BridgeHandler { _, function ->
        if (function != null) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext())
            function.onCallBack(StatusBarUtils.px2dp(requireContext(), statusBarHeight.toFloat()).toString())
        }
    }

    /**
     * Returns the "has_live" and "show_live" flags from SpUtils, both false when not stored, as
     * one JSON object.
     */
    private val liveConfigHandler = BridgeHandler { _, function ->
        if (function != null) {
            val stringer = JSONStringer()
            try {
                stringer.`object`().key("has_live").value(SpUtils.getPref("has_live", false))
                    .key("show_live").value(SpUtils.getPref("show_live", false)).endObject()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            function.onCallBack(stringer.toString())
        }
    }

    /**
     * Posts UPDATE_MATERIAL with "0" and never uses the callback. onViewCreated also registers a
     * receiver for that event code that calls onMaterialUpdated.
     */
    private val needUpdateMaterialHandler = BridgeHandler { _, _ ->
        val sender = EventBus.obtain(EventCodes.UPDATE_MATERIAL)
        sender.setValues("0")
        sender.post()
    }

    /**
     * Replies "1" or "0" from the stored "is_president" flag through sendPresidentFlag.
     */
    private val presidentConfigHandler = BridgeHandler { data, function -> sendPresidentFlag(data, function) }

    /**
     * Starts ShortVideoActivity with the className and title extras that it reads; the page gets
     * no reply.
     */
    private val toShortVideoHandler = BridgeHandler { _, _ ->
        val intent = Intent(requireContext(), ShortVideoActivity::class.java)
        intent.putExtra("className", "Video")
        intent.putExtra("title", "视频")
        ActivityUtils.startActivity(requireActivity(), intent)
    }

    /**
     * Passes the page data, or "" when null, to VerifyCodeActivity; the scan result comes back
     * later as a SCAN_QR_RESULT event handled by onQrScanResult.
     */
    private val scanQrHandler = BridgeHandler { data, _ ->
        val intent = Intent(requireContext(), VerifyCodeActivity::class.java)
        intent.putExtra("data", data ?: "")
        ActivityUtils.startActivity(requireActivity(), intent)
    }

    /**
     * Uses the application instance, not this fragment's context, to start the error screen with a
     * fixed message.
     */
    private val loginOutHandler = BridgeHandler { _, _ ->
        ErrorResponseInterceptor.startErrorActivity(TKApplication.instance, "您的账号已在另一台设备登录")
    }

    /**
     * Parses ExportData and shows ShareNoramlDialog. Option 0 shares the export URL as a web page
     * through WeChatShareUtils, option 2 asks for storage permission and then opens the URL with
     * ACTION_VIEW, and any other option does nothing. A parse or dialog failure shows a toast.
     */
    private val exportHandler = BridgeHandler { data, _ ->
        try {
            val exportData = Gson().fromJson(data, ExportData::class.java)
            val dialog = ShareNoramlDialog()
            dialog.setOptionListener { position: Int ->
                if (position != 0) {
                    if (position == 2) {
                        BUtils.requestStoragePermission("下载文件到本地需要储存权限", requireActivity()) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(exportData.url)))
                            } catch (e: ActivityNotFoundException) {
                                ToastHelper.show(ToastUtils.make(), "未找到可用的下载应用")
                            }
                        }
                    }
                } else {
                    WeChatShareUtils.shareWebpage(
                        requireContext(), 0,
                        ShareInfo(exportData.name, "", exportData.icon, exportData.url, "", "")
                    )
                }
            }
            dialog.show(parentFragmentManager, "ShareNoramlDialog")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.show(ToastUtils.make(), "未找到可用的下载应用")
        }
    }

    /**
     * Starts TemplateActivity with the same extras that shouldOverrideUrlLoading uses for
     * square.html links.
     */
    private val toLiveSquareHandler = BridgeHandler { _, _ ->
        val intent = Intent(requireContext(), TemplateActivity::class.java)
        intent.putExtra("className", "live")
        intent.putExtra("title", "直播")
        ActivityUtils.startActivity(requireActivity(), intent)
    }

    /**
     * Stores the page's ShareInfo and shows a share icon on the right of the title bar through
     * navigateToCenter.
     */
    private var setShareNavHandler = BridgeHandler { data, function -> navigateToCenter(data, function) }

    private var showNavbarHandler = BridgeHandler { _, _ ->
        titleBar.getToolbar().visibility = View.VISIBLE
    }

    private val updateLiveShopHandler = BridgeHandler { data, function -> updateLiveShop(data, function) }

    private var hideNavBarHandler = BridgeHandler { data, function -> hideNavBar(data, function) }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on Dispatchers.IO, and the
     * callback is posted back to Main. Only resultStatus "9000" gives {"success": true}; any other
     * status, or none, gives false.
     */
    private var aliPayHandler = BridgeHandler { data, function ->
        lifecycleScope.launch(Dispatchers.IO) {
            val result = PayTask(requireActivity()).payV2(data, true)
            Log.e("alipay", result["meme"] ?: "")
            var response = "{\"success\": false}"
            if (result["resultStatus"] == "9000") {
                response = "{\"success\": true}"
            }
            launch(Dispatchers.Main) {
                function?.onCallBack(response)
            }
        }
    }

    /**
     * Same choice as the end of onBackPressed, but without the WebView history step: it finishes
     * the activity when opened from one, otherwise it uses the base class back handling.
     */
    private var disMissHandler = BridgeHandler { _, _ ->
        if (pFromActivity) {
            requireActivity().finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Parses the data as MiniReqInfo and sends a launch request through launchHuaWeiMiniProgram;
     * the page gets no reply.
     */
    private var toMiniProgramHandler = BridgeHandler { data, function -> launchHuaWeiMiniProgram(data, function) }

    /**
     * Reads the src of the page element with id screenshot-img. When it has a comma, as a data URL
     * does, only the part after the first comma is Base64-decoded: "data:image/png;base64,XYZ"
     * decodes "XYZ". The bitmap is shared with scene argument 0; a decode or share error shows a
     * toast.
     */
    private val shareImageHandler = BridgeHandler { _, _ ->
        mWebView.evaluateJavascript(
            "(function() {var content = document.getElementById('screenshot-img').src; return content;})();"
        ) { value ->
            if (value != null && value != "null") {
                try {
                    val bytes = Base64.decode(
                        if (value.contains(",")) value.split(",")[1] else value,
                        Base64.DEFAULT
                    )
                    val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(bytes))
                    WeChatShareUtils.shareBitmap(requireContext(), 0, bitmap)
                } catch (e: Exception) {
                    ToastHelper.show(ToastUtils.make(), "分享失败")
                }
            } else {
                ToastHelper.show(ToastUtils.make(), "获取图片失败")
            }
        }
    }

    /**
     * Same as shareImageHandler except that it passes 1 instead of 0 as the second argument to
     * shareBitmap.
     */
    private val shareImageToTimelineHandler = BridgeHandler { _, _ ->
        mWebView.evaluateJavascript(
            "(function() {var content = document.getElementById('screenshot-img').src; return content;})();"
        ) { value ->
            if (value != null && value != "null") {
                try {
                    val bytes = Base64.decode(
                        if (value.contains(",")) value.split(",")[1] else value,
                        Base64.DEFAULT
                    )
                    val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(bytes))
                    WeChatShareUtils.shareBitmap(requireContext(), 1, bitmap)
                } catch (e: Exception) {
                    ToastHelper.show(ToastUtils.make(), "分享失败")
                }
            } else {
                ToastHelper.show(ToastUtils.make(), "获取图片失败")
            }
        }
    }

    /**
     * Reads the same screenshot-img element and saves it to the album through saveScreenshotImage.
     */
    private val saveImageHandler = BridgeHandler { _, _ ->
        saveScreenshotImage()
    }

    /**
     * goHome ignores this request while a live session is running.
     */
    private val goBeanHomeHandler = BridgeHandler { data, function -> goHome(data, function) }

    /**
     * Closes every activity above HomeActivity and keeps HomeActivity itself, then posts
     * CHANGE_TAB_INDEX with the index the page asked for.
     */
    private val changeTabHandler = BridgeHandler { data, _ ->
        val info = Gson().fromJson(data, ChangeTabReqInfo::class.java)
        ActivityUtils.finishToActivity(HomeActivity::class.java, false)
        val sender = EventBus.obtain(EventCodes.CHANGE_TAB_INDEX)
        sender.setValues(info.index)
        sender.post()
    }

    /**
     * Replies with LiveSession.isOfficial as the string "true" or "false".
     */
    private val isOfficialHandler = BridgeHandler { data, function -> sendIsOfficial(data, function) }

    /**
     * Shows the progress dialog while fetchLoginInfo runs on Dispatchers.IO and dismisses it
     * before it checks the result; only a non-null result with ok set leads to BUtils.login, and
     * anything else shows a toast.
     */
    private val loginSucHandler = BridgeHandler { _, _ ->
        lifecycleScope.launch {
            ProgressManager.getInstance().show()
            val info = withContext(Dispatchers.IO) {
                fetchLoginInfo()
            }
            ProgressManager.getInstance().dismiss()
            if (info != null && info.ok) {
                BUtils.login(requireActivity(), info)
            } else {
                ToastUtils.showShort("登录失败")
            }
        }
    }

    /**
     * Reads the clipboard on the main thread and returns its text to the page as it is.
     */
    private var copyClipHandler = BridgeHandler { _, function ->
        lifecycleScope.launch(Dispatchers.Main) {
            val text = BUtils.getClipboardText(requireContext())
            function.onCallBack(text)
        }
    }

    /**
     * Opens the page stored under "mine_url", or "" when none is stored, through the
     * CommonWeb2Activity navigator.
     */
    private var toCenterHandler = BridgeHandler { _, _ ->
        val mineUrl = SpUtils.getPref("mine_url", "")
        CommonWeb2Activity.navigator.openMinePage(mineUrl, requireActivity())
    }

    /**
     * Data of 8 characters or fewer, such as "" or "{}", keeps the default title; longer data is
     * parsed as NavRightBtnSetting and its title is used when not null. A tap on the styled text
     * sends "rightNavClick" to the page.
     */
    private var questionNavHandler = BridgeHandler { data, _ ->
        if (titleBar is IToolBarExtra) {
            var title = "使用说明"
            if (data != null && data.length > 8) {
                title = Gson().fromJson(data, NavRightBtnSetting::class.java).title ?: "使用说明"
            }
            (titleBar as IToolBarExtra).updateRightTextView { textView ->
                textView.text = title
                textView.textSize = 12f
                textView.setBackgroundResource(R.drawable.shape_tips_bg)
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_wh, 0)
                textView.compoundDrawablePadding = SizeUtils.dp2px(2f)
                textView.setPadding(SizeUtils.dp2px(2f), 0, SizeUtils.dp2px(2f), 0)
                val params = textView.layoutParams as Toolbar.LayoutParams
                params.topMargin = DensityUtils.dp2px(13)
                params.bottomMargin = DensityUtils.dp2px(12)
                textView.layoutParams = params
                textView.setOnClickListener {
                    mWebView.callHandler("rightNavClick", "") { }
                }
            }
        }
    }

    /**
     * Turns a JSON array of id and label pairs into tabs through setHeaderText.
     */
    private var setTabHeadHandler = BridgeHandler { data, function -> setHeaderText(data, function) }

    /**
     * The first match wins: rightText, then type "Search", "Share" and "SaveImage". Any other type
     * leaves the title bar as it is. "Share" also hides the tab bar, and "SaveImage" saves the
     * screenshot directly instead of calling the page.
     */
    private var setHeaderTextHandler = BridgeHandler { data, _ ->
        val setting = Gson().fromJson(data, HeaderSetting::class.java)
        if (titleBar is IToolBarExtra) {
            if (setting.rightText != null) {
                (titleBar as IToolBarExtra).updateRightTextView { textView ->
                    textView.text = setting.rightText
                    textView.setOnClickListener {
                        mWebView.callHandler("rightNavClick", "") { }
                    }
                }
            } else if (setting.type == "Search") {
                (titleBar as IToolBarExtra).updateRightImageView { imageView ->
                    imageView.setImageResource(R.mipmap.icon_live_search1)
                    imageView.setOnClickListener {
                        mWebView.callHandler("rightNavClick", "") { }
                    }
                }
            } else if (setting.type == "Share") {
                (titleBar as IToolBarExtra).hideTabBar()
                (titleBar as IToolBarExtra).updateRightTextView { textView ->
                    textView.text = "分享"
                    textView.textSize = 12f
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_share3, 0, 0, 0)
                    textView.compoundDrawablePadding = SizeUtils.dp2px(2f)
                    textView.setPadding(SizeUtils.dp2px(2f), 0, SizeUtils.dp2px(2f), 0)
                    val params = textView.layoutParams as Toolbar.LayoutParams
                    params.topMargin = DensityUtils.dp2px(13)
                    params.bottomMargin = DensityUtils.dp2px(12)
                    textView.layoutParams = params
                    textView.setOnClickListener {
                        mWebView.callHandler("rightNavClick", "") { }
                    }
                }
            } else if (setting.type == "SaveImage") {
                (titleBar as IToolBarExtra).updateRightImageView { imageView ->
                    imageView.setImageResource(R.mipmap.icon_download2)
                    imageView.setOnClickListener {
                        saveScreenshotImage()
                    }
                }
            }
        }
    }

    /**
     * The response starts as success. When order_id is empty it answers at once with an error.
     * Otherwise it opens PayDialog in mode 0, and the page gets a reply only when the dialog
     * reports a status, which is put in data as a string.
     */
    private var appPayHandler = BridgeHandler { data, function ->
        Log.d("pay", data)
        val response = PayResInfo(true, "suc", "")
        val req = Gson().fromJson(data, PayReqInfo::class.java)
        if (req.order_id == "") {
            response.ok = false
            response.msg = "参数错误"
            function.onCallBack(Gson().toJson(response))
            return@BridgeHandler
        }
        val dialog = PayDialog.newInstance(req, 0)
        dialog.resultListener = (object : PayDialog.ResultListener {
            override fun onResult(status: Int) {
                response.data = status.toString()
                function.onCallBack(Gson().toJson(response))
            }
        })
        dialog.show(childFragmentManager, dialog.tag)
    }

    /**
     * Opens PayDialog in mode 1 only when order_id and type are set and at least one of wx_id and
     * alipay_id is set. Example: order_id and type set with only alipay_id still opens the dialog;
     * any other case replies with the error response.
     */
    private var appMiniPayHandler = BridgeHandler { data, function ->
        Log.d("mini_pay", data)
        val response = PayResInfo(true, "suc", "")
        val req = Gson().fromJson(data, PayReqInfo::class.java)
        if (!TextUtils.isEmpty(req.order_id) && !TextUtils.isEmpty(req.type)
            && (!TextUtils.isEmpty(req.wx_id) || !TextUtils.isEmpty(req.alipay_id))
        ) {
            val dialog = PayDialog.newInstance(req, 1)
            dialog.resultListener = (object : PayDialog.ResultListener {
                override fun onResult(status: Int) {
                    response.data = status.toString()
                    function.onCallBack(Gson().toJson(response))
                }
            })
            dialog.show(childFragmentManager, dialog.tag)
            return@BridgeHandler
        }
        response.ok = false
        response.msg = "参数错误"
        function.onCallBack(Gson().toJson(response))
    }

    /**
     * evaluateJavascript returns a JSON value, so a string comes back wrapped in double quotes;
     * they are removed before use, and a missing element gives "null", which stops here.
     */
    private fun saveScreenshotImage() {
        mWebView.evaluateJavascript(
            "(function() {var content = document.getElementById('screenshot-img').src; return content;})();"
        ) { value ->
            if (value != null && value != "null") {
                checkPermissionsAndDownload(value.trim('"'))
            }
        }
    }

    /**
     * Saving runs only after the permission is granted. saveImage runs on Dispatchers.IO because
     * the Glide get() call and the file write both block.
     */
    private fun checkPermissionsAndDownload(url: String) {
        BUtils.requestStoragePermission("需要储存权限保存图片", requireActivity()) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    saveImage(url)
                }
            }
        }
    }

    // 在后台线程加载网络图片或解码 base64 图片并保存到相册
    private fun saveImage(url: String) {
        // A string that URLUtil.isValidUrl accepts is loaded by Glide, scaled to fit 720 by 1280.
        // Any other string is taken as Base64, with a data URL prefix cut off at the first comma.
        // Every failure path posts its toast on Main, because this runs on an IO thread.
        try {
            val bitmap: Bitmap?
            if (URLUtil.isValidUrl(url)) {
                bitmap = Glide.with(this).asBitmap().load(url).submit(720, 1280).get()
            } else {
                val bytes = Base64.decode(
                    if (url.contains(",")) url.split(",")[1] else url,
                    Base64.NO_WRAP
                )
                bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(bytes))
            }
            if (bitmap != null) {
                saveBitmapToAlbum(bitmap)
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastHelper.show(ToastUtils.make(), "保存失败")
                }
            }
        } catch (e: Exception) {
            lifecycleScope.launch(Dispatchers.Main) {
                ToastHelper.show(ToastUtils.make(), "保存失败")
            }
        }
    }

    private fun determineAcceptType(strings: Array<String>?): Int {
        if (!strings.isNullOrEmpty()) {
            if (strings.size == 1 && strings[0].contains("image")) {
                return 1
            }

            if (strings.size == 1 && strings[0].contains("video")) {
                return 2
            }

            if (strings.size == 2) {
                var isImage = false
                var isVideo = false

                for (type in strings) {
                    if (type.contains("image")) {
                        isImage = true
                    }

                    if (type.contains("video")) {
                        isVideo = true
                    }
                }

                if (isImage && isVideo) {
                    return 3
                } else if (isImage) {
                    return 1
                } else if (isVideo) {
                    return 2
                }
            }
        }
        return 0
    }

    /**
     * Shows the dialog on the activity's fragment manager, not on childFragmentManager, so its
     * life does not depend on this fragment's child fragments.
     */
    private fun updateLiveShop(url: String?, callback: CallBackFunction?) {
        val commodityManagerDialog = CommodityManagerDialog.newInstance(0)
        commodityManagerDialog.setDimEnabled(true)
        commodityManagerDialog.show(requireActivity().supportFragmentManager, "CommodityManagerDialog")
    }

    /**
     * Codes 1 and 2 read a Matisse result list and give null when there is none; every other code
     * takes only intent.data, so the result is null when that is missing.
     */
    private fun extractSelectedFiles(intent: Intent?): Array<Uri>? {
        if (intent == null) {
            return null
        }
        var results: Array<Uri>? = null
        if (mCToI == 1 || mCToI == 2) {
            val imgSelected = com.ralrafen.Matisse.obtainResult(intent)
            if (imgSelected == null) {
                return null
            } else {
                results = imgSelected.toTypedArray<Uri>()
            }
        } else {
            if (intent.data != null) {
                results = arrayOf<Uri>(intent.data!!)
            }
        }
        return results
    }

    /**
     * Copies userName, path and type from the parsed MiniReqInfo into a WXLaunchMiniProgram
     * request and sends it through an IWXAPI created from the fragment's context.
     */
    private fun launchHuaWeiMiniProgram(
        url: String?,
        callback: CallBackFunction?
    ) {
        val reqInfo =
            Gson().fromJson<MiniReqInfo>(url, MiniReqInfo::class.java)

        val api: IWXAPI =
            WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")

        val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        req.userName = reqInfo.userName
        req.path = reqInfo.path
        req.miniprogramType = reqInfo.type
        api.sendReq(req)
    }

    /**
     * Does nothing while LiveSession.isLiving is true. Otherwise it closes the activities above
     * HomeActivity and posts GO_HOME.
     */
    private fun goHome(url: String?, callback: CallBackFunction?) {
        if (LiveSession.isLiving) {
            return
        }
        ActivityUtils.finishToActivity(HomeActivity::class.java, false)
        EventBus.obtain(EventCodes.GO_HOME).post()
    }

    /**
     * Runs only when the title bar implements IToolBarExtra; choosing a tab sends "tabAcitive"
     * with that label's id to the page.
     */
    private fun setHeaderText(url: String?, callback: CallBackFunction?) {
        val tabInfoArray =
            Gson().fromJson<Array<IdLabel>>(url, Array<IdLabel>::class.java)
        if (titleBar is IToolBarExtra) {
            (titleBar as IToolBarExtra).showTabBar(
                tabInfoArray
            ) { label ->
                mWebView.callHandler(
                    "tabAcitive",
                    label.id
                ) { }
            }
        }
    }

    /**
     * The share icon's listener goes through onTitleRightBtnClick, which reads the shareInfo
     * stored here.
     */
    private fun navigateToCenter(url: String?, callback: CallBackFunction?) {
        shareInfo = Gson().fromJson<ShareInfo>(url, ShareInfo::class.java)
        if (titleBar is IToolBarExtra) {
            (titleBar as IToolBarExtra).updateRightImageView { v ->
                v.setImageResource(R.mipmap.icon_share2)
                v.setOnClickListener { v1 ->
                    onTitleRightBtnClick(
                        v1
                    )
                }
            }
        }
    }

    /**
     * Hides the toolbar with GONE, so it stops taking layout space; showNavbarHandler makes it
     * VISIBLE again.
     */
    private fun hideNavBar(url: String?, callback: CallBackFunction?) {
        titleBar.getToolbar().visibility = View.GONE
    }

    private fun sendIsOfficial(url: String?, callback: CallBackFunction?) {
        callback?.onCallBack(LiveSession.isOfficial.toString())
    }

    /**
     * A cancel, or a result without data, sends null to the page. The pending callback is answered
     * and cleared either way, which lets the page open another chooser.
     */
    private fun handleFileActivityResult(result: ActivityResult) {
        var results: Array<Uri>? = null
        val data = result.data
        if (data != null && result.resultCode == Activity.RESULT_OK) {
            results = extractSelectedFiles(data)
        }
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(results)
            mUploadMessage = null
        }
    }

    /**
     * The hit-test extra of an image is its source URL or data. Returning false does not consume
     * the click, so normal context item handling can still see it.
     */
    private fun handleContextMenuSave(
        result: WebView.HitTestResult,
        item: MenuItem
    ): Boolean {
        val imageUrl = result.extra
        if (imageUrl != null) {
            checkPermissionsAndDownload(imageUrl)
        }
        return false
    }

    /**
     * Used as the navigation click listener set in onPageFinishedUpdateNav.
     */
    private fun handleNavBack(v: View?) {
        this.onBackPressed()
    }

    /**
     * 退出全屏
     * @param eventData
     */
    private fun onVideoFullScreenExit(eventData: EventData) {
        // Called for CHANGE_TAB_EVENT, as registered in onViewCreated; it passes the event's
        // string value on to the page as "endFullScreen".
        val extra = eventData.getValue<String>(String::class.java)
        mWebView.callHandler("endFullScreen", extra, null)
    }

    private fun onMaterialInserted(eventData: EventData) {
        // Sends the inserted material, read as a string from the INSERT_MATERIAL event, to the
        // page as "insertMaterial".
        val extra = eventData.getValue<String>(String::class.java)
        mWebView.callHandler("insertMaterial", extra, null)
    }

    private fun onMaterialUpdated(eventData: EventData) {
        // Tells the page to refresh its material; the event value is not read.
        mWebView.callHandler("updateMaterial", "", null)
    }

    private fun onQrScanResult(eventData: EventData) {
        // Passes the scan result from VerifyCodeActivity, as it arrived in the event, to the page
        // as "scanQRResult".
        val jsonExtra = eventData.getValue<String>(String::class.java)
        mWebView.callHandler("scanQRResult", jsonExtra, null)
    }

    private fun launchPictureSelector(imgOfVideo: Int) {
        // Code 2 opens the gallery for video and every other code opens it for images; only one
        // item can be picked, and it is returned at once.
        val pictureSelectionModel =
            PictureSelector.create(this@CommonWebFragment).openGallery(
                if (imgOfVideo == 2) com.luck.picture.lib.config.SelectMimeType.ofVideo() else com.luck.picture.lib.config.SelectMimeType.ofImage()
            )
        pictureSelectionModel.setImageEngine(PictureStyleHelper.getImageEngine())
        pictureSelectionModel.setMaxSelectNum(1)
        pictureSelectionModel.setSelectionMode(1)
        // PickerFileEngine copies the picked media into the app sandbox through the selector
        // library.
        pictureSelectionModel.setSandboxFileEngine(PickerFileEngine())
        pictureSelectionModel.isDirectReturnSingle(true)
        pictureSelectionModel.forResult(object :
            OnResultCallbackListener<LocalMedia?> {
            override fun onResult(result: ArrayList<LocalMedia?>?) {
                val selectedUris: ArrayList<Uri> = ArrayList<Uri>()
                if (result != null) {
                    for (media in result) {
                        if (media != null) {
                            if (com.luck.picture.lib.config.PictureMimeType.isContent(media.path)) {
                                //如果是以 content:// 开头
                                selectedUris.add(Uri.parse(media.path))
                            } else {
                                selectedUris.add(Uri.fromFile(File(media.path)))
                            }
                        }
                    }
                }
                if (mUploadMessage != null) {
                    mUploadMessage!!.onReceiveValue(selectedUris.toTypedArray<Uri>())
                    mUploadMessage = null
                }
            }

            override fun onCancel() {
                ToastHelper.show(ToastUtils.make(), "图片选择已取消")
                if (mUploadMessage != null) {
                    mUploadMessage!!.onReceiveValue(null)
                    mUploadMessage = null
                }
            }
        })
    }

    private fun launchFilePicker(origins: Array<String>) {
        // 使用GET_CONTENT作为基础
        val fileIntent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        fileIntent.setType("*/*")
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, origins)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // 创建chooser
        val chooser = Intent.createChooser(fileIntent, "选择文件")
        filePickerLauncher.launch(chooser)
    }

    private fun sendPresidentFlag(url: String?, callback: CallBackFunction?) {
        // Any value other than a stored true, including a missing key, replies "0".
        callback?.onCallBack(
            (if (SpUtils.getPref("is_president", false)) "1" else "0")
        )
    }

    /**
     * Right button and tab bar are hidden first, because the page that comes back sets them up
     * again itself. With WebView history, the last title is dropped and the one before it is
     * shown. Example: history [A, B, C] becomes [A, B] with B shown.
     */
    override fun onBackPressed() {
        if (titleBar is IToolBarExtra) {
            (titleBar as IToolBarExtra).hideRightBtn()
            (titleBar as IToolBarExtra).hideTabBar()
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            if (isTitleHistoryEnabled
                && !titleHistory.isEmpty()
            ) {
                titleHistory.removeAt(titleHistory.size - 1)
                if (!titleHistory.isEmpty()) {
                    titleBar.getTitleView().text =
                        titleHistory.get(titleHistory.size - 1)
                }
            }
        } else if (pFromActivity) {
            requireActivity().finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 将 Bitmap 保存到系统相册
     */
    @Throws(IOException::class)
    fun saveBitmapToAlbum(bitmap: Bitmap) {
        // A random UUID name means a new save never overwrites an earlier file in Pictures.
        val fileName = UUID.randomUUID().toString() + ".jpg"

        val imageFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            fileName
        )
        // The stream is opened outside the try, so a failure here goes to the caller; saveImage
        // catches it and shows its own toast.
        val out = FileOutputStream(imageFile)

        try {
            // JPEG at quality 90. A failed compress throws inside the try, so the catch below
            // turns it into a toast, and the finally block still closes the stream.
            val saved =
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            if (!saved) {
                throw IOException("compress failed")
            }
            out.flush()

            // The media scan lets the gallery list the new file. When the fragment is detached,
            // neither the scan nor the success toast happens, though the file stays written.
            if (getActivity() != null) {
                MediaScannerConnection.scanFile(
                    getActivity(),
                    arrayOf<String>(imageFile.getAbsolutePath()),
                    arrayOf<String>("image/jpeg")
                ) { _, _ -> }

                lifecycleScope.launch(Dispatchers.Main) {
                    ToastHelper.show(ToastUtils.make(), "保存成功")
                }
            }
        } catch (e: Exception) {
            lifecycleScope.launch(Dispatchers.Main) {
                ToastHelper.show(ToastUtils.make(), "保存失败")
            }
        } finally {
            out.close()
        }
    }

    /**
     * For subclasses. onViewCreated reads this value to hide the toolbar, and handleCustomUrl
     * reads it, so a change after that point affects only handleCustomUrl.
     */
    protected fun setShowNavBar(show: Boolean) {
        this.pShowNavBar = show
    }

    /**
     * Sets the default title bar style: black title text, a visible bar, and a back icon.
     */
    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.titleColor =
            ContextCompat.getColor(requireContext(), R.color.text_black)
        config.showTitleBar = true
        config.showBack = true
        config.backIcon = R.mipmap.icon_back_black
    }

    /**
     * 页面是否已完成初始化
     */
    protected val isPageReady: Boolean
        get() = pPageReady

    /**
     * Needed for onCreateContextMenu to run on a long press on the WebView; it must run after
     * mWebView is assigned.
     */
    fun registerWebContextMenu() {
        registerForContextMenu(mWebView)
    }

    /**
     * addHandler gets each shared handler object, and registerHandler then binds page-side names
     * to handlers. Some handlers serve two names, such as createStockMedia and createMaterial, or
     * shareImage and shareImageToWx. A subclass override must call super to keep these names.
     */
    protected open fun registerJsHandlers(webView: BridgeWebView) {
        val shareHandler = FragmentShareHandler()
        addHandler(shareHandler)
        val publishMateHandler = PublishMateHandler()
        addHandler(publishMateHandler)
        val relayHandler = RelayHandler()
        addHandler(relayHandler)
        val materialDetailHandler = MaterialDetailHandler()
        addHandler(materialDetailHandler)
        val locationHandler = LocationHandler()
        addHandler(locationHandler)
        val wxPayHandler = WxPayHandler()
        addHandler(wxPayHandler)
        val playVideoHandler = PlayVideoHandler()
        addHandler(playVideoHandler)
        val fullPlayHandler = FullPlayHandler()
        addHandler(fullPlayHandler)
        val shareMaterialHandler = ShareMaterialHandler()
        addHandler(shareMaterialHandler)
        val liveFunHandler = LiveFunHandler()
        addHandler(liveFunHandler)

        webView.registerHandler("share", shareHandler)
        webView.registerHandler("createStockMedia", publishMateHandler)
        webView.registerHandler("createMaterial", publishMateHandler)
        webView.registerHandler("stockMediaDetail", materialDetailHandler)
        webView.registerHandler("relay", relayHandler)
        webView.registerHandler("userInfo", this.userInfoHandler)
        webView.registerHandler("statusBarHeight", this.statusBarHandler)
        webView.registerHandler("liveConfig", this.liveConfigHandler)
        webView.registerHandler("appPay", this.appPayHandler)
        webView.registerHandler("appMiniPay", this.appMiniPayHandler)
        webView.registerHandler("setShareNavButton", this.setShareNavHandler)
        webView.registerHandler("getLocation", locationHandler)
        webView.registerHandler("hideNavBar", this.hideNavBarHandler)
        webView.registerHandler("showNavbar", this.showNavbarHandler)
        webView.registerHandler("disMiss", this.disMissHandler)
        webView.registerHandler("wxPay", wxPayHandler)
        webView.registerHandler("aliPay", this.aliPayHandler)
        webView.registerHandler("playVideo", playVideoHandler)
        webView.registerHandler("updateLiveShop", this.updateLiveShopHandler)
        webView.registerHandler("toMiniProgram", this.toMiniProgramHandler)
        webView.registerHandler("shareImage", this.shareImageHandler)
        webView.registerHandler("shareImageToWx", this.shareImageHandler)
        webView.registerHandler("shareImageToWxTimeline", this.shareImageToTimelineHandler)
        webView.registerHandler("saveImage", this.saveImageHandler)
        webView.registerHandler("loginSuccess", this.loginSucHandler)
        webView.registerHandler("getPasteboardText", this.copyClipHandler)
        webView.registerHandler("setQuestionNavRightButton", this.questionNavHandler)
        webView.registerHandler("setHeaderText", this.setHeaderTextHandler)
        webView.registerHandler("goBeanHome", this.goBeanHomeHandler)
        webView.registerHandler("changeTabIndex", this.changeTabHandler)
        webView.registerHandler("isOfficial", this.isOfficialHandler)
        webView.registerHandler("toCenter", this.toCenterHandler)
        webView.registerHandler("setTabHead", this.setTabHeadHandler)
        webView.registerHandler("fullScreen", fullPlayHandler)
        webView.registerHandler("shareMaterail", shareMaterialHandler)
        webView.registerHandler("toLiveSquare", this.toLiveSquareHandler)
        webView.registerHandler("toLiveFunc", liveFunHandler)
        webView.registerHandler("toShortVideo", this.toShortVideoHandler)
        webView.registerHandler("presidentConfig", this.presidentConfigHandler)
        webView.registerHandler("needUpdateMaterial", this.needUpdateMaterialHandler)
        webView.registerHandler("scanQR", this.scanQrHandler)
        webView.registerHandler("export", this.exportHandler)
        webView.registerHandler("LoginOut", this.loginOutHandler)
    }

    /**
     * Returning true stops the WebView from loading the URL. The two search pages open a native
     * search screen, but only while the fragment is added. When the nav bar is hidden, every other
     * http link opens through openWebPage instead of loading here.
     */
    protected open fun handleCustomUrl(url: String): Boolean {
        if (url.contains("jcx_anchor_invite_search.html") || url.contains("jcx_live_lucky_item_search.html")) {
            // 拦截搜索页，打开原生页面
            if (isAdded()) {
                CommonWeb2Activity.navigator.openSearchPage(
                    url,
                    requireActivity()
                )
            }
            return true
        }
        if (!pShowNavBar) {
            CommonWeb2Activity.navigator.openWebPage(
                url,
                requireActivity()
            )
            return true
        }
        return false
    }


    /**
     * 页面加载完成时的默认导航与返回按钮处理（子类可覆写扩展）
     * @param view WebView实例
     * @param url 已加载的URL
     */
    protected open fun onPageFinishedUpdateNav(view: WebView, url: String) {
        // 设置返回键
        if (!pFromActivity) {
            // The back icon appears only when the WebView has history to go back to; at the first
            // page it is removed, so the toolbar shows no navigation icon.
            if (mWebView.canGoBack()) {
                // 设置返回按钮
                titleBar.getToolbar()
                    .setNavigationIcon(R.mipmap.icon_back_black)
                titleBar.getToolbar()
                    .setNavigationOnClickListener { v -> handleNavBack(v) }
            } else {
                titleBar.getToolbar().setNavigationIcon(null)
            }
        }
    }


    /**
     * 页面开始加载时的钩子（子类可覆写扩展）
     * @param view WebView实例
     * @param url 即将加载的URL
     * @param favicon 站点图标（可空）
     */
    protected open fun onPageStartedHook(
        view: WebView,
        url: String,
        favicon: Bitmap?
    ) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // This runs after onViewCreated, so mWebView is already set up. An empty mUrl loads
        // nothing.
        super.onActivityCreated(savedInstanceState)
        if (!TextUtils.isEmpty(mUrl)) {
            // The token goes in twice: as an access_token cookie for mUrl and as a query
            // parameter. Example: "p" becomes "p?accessToken=T", and "p?x=1" becomes
            // "p?x=1&accessToken=T".
            DrawableUtils.setCookie(
                mUrl,
                "access_token=" +
                        SpUtils.getPref("token", "")
            )
            if (mUrl.contains("?")) {
                mUrl = mUrl + "&accessToken=" + SpUtils.getPref(
                    "token",
                    ""
                )
            } else {
                mUrl = mUrl + "?accessToken=" + SpUtils.getPref(
                    "token",
                    ""
                )
            }
            // Logs only the part of the URL before the token parameter.
            LogUtils.i(mUrl.substringBefore("accessToken="))
            mWebView.loadUrl(mUrl)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only request code 61112, in the same way as handleFileActivityResult: a non-OK
        // result sends null, and the pending callback is cleared after it is answered.
        if (requestCode == 61112) {
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                results = extractSelectedFiles(data)
            }
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(results)
                mUploadMessage = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was created without arguments. Only URL falls
        // back to "", and the three ids and the colour stay null when missing.
        mUrl = requireArguments().getString("URL") ?: ""
        liveId = requireArguments().getString("live_id")
        wid = requireArguments().getString("wid")
        groupId = requireArguments().getString("group_id")
        unionId = requireArguments().getString("unid")
        pFromActivity =
            requireArguments().getBoolean("fromActivity", false)
        pShowNavBar =
            requireArguments().getBoolean("showNavBar", true)
        toolbarBgColor =
            requireArguments().getString("toolBarBgColor")
        // The chooser result goes to handleFileActivityResult on the main thread.
        filePickerLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                this.handleFileActivityResult(
                    result
                )
            }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // The menu item is added only for an image or an image inside a link. The hit result is
        // captured now, so saving later uses the image that was pressed.
        val result = mWebView.hitTestResult
        val type = result.type

        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
        ) {
            menu.setHeaderTitle("保存图片到相册?")
            menu.add(0, 1, 0, "保存")
                .setOnMenuItemClickListener { item ->
                    this.handleContextMenuSave(
                        result,
                        item
                    )
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain progressBar and viewWeb, which onViewCreated looks up by id.
        return inflater.inflate(R.layout.fragment_common_web, container, false)
    }

    override fun onDestroy() {
        // Loading an empty URL stops the current page before the WebView is destroyed. After
        // destroy, mWebView must not be used again, including by late bridge callbacks.
        super.onDestroy()
        mWebView.loadUrl("")
        mWebView.removeAllViews()
        mWebView.destroy()
    }

    override fun onResume() {
        super.onResume()

        // Each resume after the first, for example on return from another activity, sends
        // "backWeb" to the page so it can refresh.
        if (mFirstResume) {
            mFirstResume = false
        } else {
            Log.d(
                "CommonWebFragment",
                "onResume: " + mWebView.url
            )
            mWebView.callHandler(
                "backWeb",
                ""
            ) { }
        }
    }

    override fun onTitleRightBtnClick(v: View) {
        // Shows ShareDialog with the ShareInfo the page last sent through setShareNavButton, with
        // the custom option hidden; without that info, a tap does nothing here.
        super.onTitleRightBtnClick(v)
        val info = shareInfo
        if (info != null) {
            val shareDialog =
                ShareDialog.newInstance(info, "", "0")
            shareDialog.setCustomVisible(false)
            shareDialog.show(childFragmentManager, "javaClass")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the toolbar icon for now; the page clients add a back icon once the WebView has
        // history.
        if (!pFromActivity) {
            titleBar.getToolbar().navigationIcon = null
        }
        // A URL flag overrides the showNavBar argument, but it can only hide the bar, not force it
        // to show.
        if (mUrl.contains("hide_nav_bar=1")) {
            pShowNavBar = false
        }
        if (!pShowNavBar) {
            titleBar.getToolbar().visibility = View.GONE
        }

        titleBar.getToolbar().elevation = 0f
        // A colour string that Color.parseColor rejects throws here and stops view setup.
        if (toolbarBgColor != null) {
            titleBar.getToolbar()
                .setBackgroundColor(Color.parseColor(toolbarBgColor))
        }

        mProgressView = view.findViewById<ProgressBar>(R.id.progressBar)
        mWebView = view.findViewById<BridgeWebView>(R.id.viewWeb)
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

        mWebView.setWebViewClient(CustomWebViewClient(mWebView))
        mWebView.setWebChromeClient(CustomWebChromeClient())

        // Colour 0 makes the WebView transparent, so the fragment background shows until the page
        // paints.
        mWebView.setBackgroundColor(0)
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val webSettings = mWebView.getSettings()
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        // Adds a fixed suffix to the default user agent, which lets pages detect that they run in
        // this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "-SysfPlatform")
        // Pages loaded from file URLs cannot read other file URLs or content from other origins.
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        // Compatibility mode lets the WebView load some insecure content on secure pages and block
        // the rest.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        // A fixed text zoom of 100 keeps page text at its designed size, whatever the system font
        // scale.
        webSettings.setTextZoom(100)

        // Handlers are registered before any page loads, because onActivityCreated calls loadUrl
        // after this method.
        registerJsHandlers(mWebView)
        registerWebContextMenu()
        pPageReady = true

        // CHANGE_TAB_EVENT is forwarded as an exit from full screen. Each receiver is bound to
        // this fragment's lifecycle, so its registration ends with the fragment.
        val fullScreenReceiver = EventBus.register(EventCodes.CHANGE_TAB_EVENT)
        fullScreenReceiver.setListener { eventData -> this.onVideoFullScreenExit(eventData) }
        fullScreenReceiver.bindLifecycle(this)

        // 素材添加
        val insertReceiver = EventBus.register(EventCodes.INSERT_MATERIAL)
        insertReceiver.setListener { eventData -> this.onMaterialInserted(eventData) }
        insertReceiver.bindLifecycle(this)

        // 素材更新
        val updateReceiver = EventBus.register(EventCodes.UPDATE_MATERIAL)
        updateReceiver.setListener { eventData -> this.onMaterialUpdated(eventData) }
        updateReceiver.bindLifecycle(this)

        // 扫码
        val scanReceiver = EventBus.register(EventCodes.SCAN_QR_RESULT)
        scanReceiver.setListener { eventData -> this.onQrScanResult(eventData) }
        scanReceiver.bindLifecycle(this)
    }

    /**
     * 是否记录页面标题历史（返回时恢复上一页标题）
     */
    protected open val isTitleHistoryEnabled: Boolean
        get() = true

    /**
     * The title bar code that runs only for IToolBarExtra depends on the type this method returns;
     * a subclass that returns another type loses that code.
     */
    override fun createTitleBar(): BaseToolBarExtra {
        return ToolBarTabExtra(this)
    }

    companion object {
        /** Saves an image URL or base64 data to the album; it blocks, so call it off the main thread. */
        @JvmStatic
        fun saveImageFromString(fragment: CommonWebFragment, data: String) = fragment.saveImage(data)
    }

    /**
     * 将选中的媒体 Uri 转存为沙盒文件
     */
    private class PickerFileEngine : UriToFileTransformEngine {
        /**
         * Copies the picked media into the app sandbox and returns the source path with the new
         * path through the callback; with no callback, nothing is reported.
         */
        override fun onUriToFileAsyncTransform(
            context: Context?,
            srcPath: String?,
            mineType: String?,
            call: OnKeyValueResultCallbackListener?
        ) {
            call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType))
        }
    }

    /**
     * Updates the progress bar and title bar, and routes file requests from the page to a picker.
     */
    private inner class CustomWebChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            return super.onJsAlert(view, url, message, result)
        }

        /**
         * The progress bar is hidden at 100 and shown again for any lower value, so a new page
         * load shows it again.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                mProgressView.visibility = View.GONE
            } else {
                if (mProgressView.visibility == View.GONE) {
                    mProgressView.visibility = View.VISIBLE
                }
            }
            // A URL change during loading also clears the right button and tab bar, so controls
            // from the last page do not stay on the new one.
            if (mCurrentUrl != mWebView.url) {
                mCurrentUrl = mWebView.url
                if (titleBar is IToolBarExtra) {
                    (titleBar as IToolBarExtra).hideRightBtn()
                    (titleBar as IToolBarExtra).hideTabBar()
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // With title history off, the title, back icon and URL check below are all skipped.
            if (!isTitleHistoryEnabled) {
                return
            }
            //App标题显示
            Log.e("tian", "title:   $title")

            // A title that is empty or starts with "http" shows R.string.details and adds "" to
            // the history. This keeps one entry per title event, which is the count that
            // onBackPressed relies on.
            if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                titleBar.getTitleView().text = title
                titleHistory.add(title)
            } else {
                titleBar.getTitleView().setText(R.string.details)
                titleHistory.add("")
            }

            // Same back icon logic as onPageFinishedUpdateNav, but with a different drawable;
            // whichever of the two callbacks runs last decides the icon.
            if (!pFromActivity) {
                if (mWebView.canGoBack()) {
                    // 设置返回按钮
                    titleBar.getToolbar()
                        .setNavigationIcon(R.drawable.icon_back)
                    titleBar.getToolbar()
                        .setNavigationOnClickListener { v -> onBackClick(v) }
                } else {
                    titleBar.getToolbar().navigationIcon = null
                }
            }

            if (mCurrentUrl != mWebView.url) {
                mCurrentUrl = mWebView.url
                if (titleBar is IToolBarExtra) {
                    (titleBar as IToolBarExtra).hideRightBtn()
                    (titleBar as IToolBarExtra).hideTabBar()
                }
            }
        }

        private fun onBackClick(v: View?) {
            this@CommonWebFragment.onBackPressed()
        }


        override fun onShowFileChooser(
            mWebView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // A new request answers any request still pending with null, so the earlier caller is
            // not left waiting.
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(null)
            }
            mUploadMessage = filePathCallback
            // Codes 1 and 2 use the media picker. Code 3, both images and video, and code 0 use
            // the system file chooser with the page's accept types.
            mCToI = determineAcceptType(fileChooserParams.getAcceptTypes())
            if (mCToI == 1 || mCToI == 2) {
                launchPictureSelector(mCToI)
            } else {
                launchFilePicker(fileChooserParams.getAcceptTypes())
            }
            // Returning true means this code takes over the callback, and the page then waits for
            // it to be called.
            return true
        }
    }

    private inner class CustomWebViewClient(webView: BridgeWebView) :
        BridgeWebViewClient(webView) {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Calls super first so the bridge finishes its own page setup before the navigation
            // hook runs.
            onPageFinishedUpdateNav(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Calls super first, then the subclass hook; the hook does nothing by default.
            onPageStartedHook(view, url, favicon)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Every SSL error cancels the load, so a page with a certificate problem does not load
            // at all.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            LogUtils.d(url)
            if (mCurrentUrl != mWebView.url) {
                mCurrentUrl = mWebView.url
                if (titleBar is IToolBarExtra) {
                    (titleBar as IToolBarExtra).hideRightBtn()
                    (titleBar as IToolBarExtra).hideTabBar()
                }
            }

            // A square.html link opens the native TemplateActivity instead of loading the page.
            if (url.contains("square.html")) {
                val intent = Intent(requireContext(), TemplateActivity::class.java)
                intent.putExtra("className", "live")
                intent.putExtra("title", "直播")
                ActivityUtils.startActivity(requireActivity(), intent)
                return true
            }

            // Opens the URL in a new CommonWeb2Activity with the nav bar hidden and a transparent
            // flag. A failure to start it is ignored, and the URL still counts as handled.
            if (url.contains("/jcx_inventory")) {
                val param = Bundle()
                param.putString("URL", url)
                param.putBoolean("showNavBar", false)
                param.putBoolean(
                    "transparent",
                    true
                )
                try {
                    ActivityUtils.startActivity(param, requireActivity(), CommonWeb2Activity::class.java)
                } catch (e: Exception) {
                }
                return true
            }

            // An http link that handleCustomUrl does not claim falls through to super, which loads
            // it in this WebView.
            if (url.startsWith("http") || url.startsWith("https")) {
                if (handleCustomUrl(url)) {
                    return true
                }
            } else if (url.startsWith("yy://")) {
                // jsbridge 协议交由父类处理
            } else if (url.startsWith("tel:")) {
                // tel: links open the dialer with the number filled in; no call is placed.
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                return true
            } else {
                // 未安装对应应用时会抛出 ActivityNotFoundException
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))

                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // When no app can open the scheme, returning false lets the WebView try to
                    // load the URL itself.
                    return false
                }

                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}

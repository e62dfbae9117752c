package com.rensatro.tklive.utils

import com.luck.picture.lib.entity.LocalMedia
import com.rensatro.tklive.api.ApiServiceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.permissionx.guolindev.PermissionX
import app.download.HttpManager
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.model.StatResp
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.rensatro.tklive.activity.HomeActivity
import com.rensatro.tklive.activity.SwitchPlatformActivity
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.model.LoginInfo
import com.rensatro.tklive.model.Merchant
import com.rensatro.tklive.model.ShortVideo
import com.telmetia.jcx.R
import com.telmetia.jcx.wxapi.WXRegister
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App-wide helpers: toast, the signed-in merchant, text formatting for counts, prices and
 * times, clipboard, gallery saving, permissions and SDK start-up.
 */
object BUtils {
    private const val TAG = "BUtils"
    private const val WX_APP_ID = "YOUR_WX_APP_ID"
    private const val DOUYIN_CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY"

    /** Request code of the platform picker opened after a login; a cancel there keeps the login screen. */
    const val REQUEST_SWITCH_PLATFORM = 12021

    /** The "info" preferences file that SpUtils also uses for the session. */
    private val prefs: SPUtils get() = SPUtils.getInstance("info")

    private var liveRoom: LiveRoom? = null
    /** The live-init answer of the room the pusher has open. */
    private var liveInit: LiveInit? = null
    private var shareText: String? = null

    /** Per author xuid, the short video that shows the author's live state (ShortVideo.showLiving). */
    val shortVideoMap: MutableMap<Int, ShortVideo> = HashMap()

    fun showToast(message: String?) = ToastHelper.show(ToastUtils.make(), message)

    // region session

    /**
     * After a successful login: saves the session, then lets the user pick a platform (for a
     * result, from the login screen) when the account has several, else points the API at the
     * login's platform and opens the home screen in a new task.
     */
    @JvmStatic
    fun login(activity: Activity, info: LoginInfo) {
        SpUtils.saveLoginInfo(info)
        if (info.total > 1) {
            val intent = Intent(activity, SwitchPlatformActivity::class.java).putExtra("isFromLogin", true)
            activity.startActivityForResult(intent, REQUEST_SWITCH_PLATFORM)
            return
        }
        HttpManager.getInstance().setBaseUrl(info.api + "/")
        val intent = Intent(activity, HomeActivity::class.java)
            .putExtra("tabInfo", info.tab)
            .putExtra("menuUrl", info.menu)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /** The login saved by SpUtils.saveLoginInfo, null when none is saved (or it can't be read). */
    fun getLoginInfo(): LoginInfo? {
        val json = prefs.getString("login_info", "")
        if (json.isEmpty()) return null
        return try {
            GsonUtils.fromJson(json, LoginInfo::class.java)
        } catch (e: Exception) {
            Log.w(TAG, "bad login_info", e)
            null
        }
    }

    /**
     * The merchant the community pages work for: the one picked there ("community_curr_merchant"),
     * else the signed-in merchant from merchant_id / merchant_name / UNID.
     */
    fun loadMerchant(): Merchant {
        val json = prefs.getString("community_curr_merchant", "")
        if (json.isNotEmpty()) {
            try {
                return GsonUtils.fromJson(json, Merchant::class.java)
            } catch (e: Exception) {
                Log.w(TAG, "bad community_curr_merchant", e)
            }
        }
        return Merchant(
            prefs.getString("merchant_id", "0"), "",
            prefs.getString("merchant_name", ""), "",
            prefs.getString("UNID", "")
        )
    }

    /**
     * Asks the server for its state (app/log/log-statistics for the signed-in merchant); the answer
     * goes to the screens as SERVER_STAT and then to [callback]. A failed request reports nothing.
     */
    fun doCheck(callback: (StatResp) -> Unit) {
        MainScope().launch {
            val stat = try {
                withContext(Dispatchers.IO) { ApiServiceProvider.getService().getLogStatistics(loadMerchant().wid) }
            } catch (e: Exception) {
                Log.w(TAG, "server state", e)
                null
            } ?: return@launch
            EventBus.obtain(EventCodes.SERVER_STAT).setValues(stat).post()
            callback(stat)
        }
    }

    fun getLiveRoom(): LiveRoom? = liveRoom

    fun setLiveRoom(room: LiveRoom?) {
        liveRoom = room
    }

    fun getLiveInit(): LiveInit? = liveInit

    fun setLiveInit(init: LiveInit?) {
        liveInit = init
    }

    /** Name of the page that should reload when it is shown again after a share. */
    fun getShareText(): String? = shareText

    fun setShareText(text: String?) {
        shareText = text
    }

    /** Number of times the daily task [code] was done today (0 on a new day). */
    fun todayCodeKey(code: String): Int =
        prefs.getInt(code + "_" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()), 0)

    /** Counts one more time the daily task [code] was done today; returns today's count. */
    fun addTodayCode(code: String): Int {
        val count = todayCodeKey(code) + 1
        prefs.put(code + "_" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()), count)
        return count
    }

    /** Top offset, in percent of the screen, below the live menu bar where overlays start. */
    fun getMenuFontSize(): Float = prefs.getFloat("menu_font_size", 16f)

    // endregion

    // region formatting

    /** 9999 -> "9999", 12345 -> "1.2万", 100000 -> "10万", 123456789 -> "1.2亿". */
    fun formatCount(count: Int): String = when {
        count < 10000 -> count.toString()
        count < 100000000 -> trimZero(count / 10000.0) + "万"
        else -> trimZero(count / 100000000.0) + "亿"
    }

    private fun trimZero(value: Double): String =
        BigDecimal(value).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString()

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on; negative counts as 0. */
    fun formatDuration(seconds: Long): String {
        val s = Math.max(0L, seconds)
        val h = s / 3600
        return if (h > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", h, s % 3600 / 60, s % 60)
        else String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60)
    }

    /** Seconds as "HH:mm:ss", with "N天" in front from one day on; negative counts as 0. */
    fun formatCountdown(seconds: Long): String {
        val s = Math.max(0L, seconds)
        val days = s / 86400
        val time = String.format(Locale.CHINA, "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60)
        return if (days > 0) "${days}天$time" else time
    }

    /** Price with the currency sign and without trailing zeros: "99.50" -> "¥99.5". */
    fun formatPrice(price: String): String = "¥" + trimPrice(price)

    private fun trimPrice(price: String): String = try {
        BigDecimal(price.trim()).stripTrailingZeros().toPlainString()
    } catch (e: NumberFormatException) {
        price
    }

    /** A reward as shown on task rows: (10, "金币") -> "+10金币". */
    fun formatIncrement(value: Int, unit: String?): String = "+" + value + (unit ?: "")

    /**
     * Price text where the currency [symbol] and the decimals are small and the integer part is
     * [textSize] sp: "¥" + "99" + ".50".
     */
    @JvmOverloads
    fun buildPriceSpannable(price: String, textSize: Float = 16f, symbol: String = "¥"): SpannableString {
        val value = trimPrice(price)
        val dot = value.indexOf('.')
        val text = SpannableString(symbol + value)
        val intEnd = symbol.length + if (dot >= 0) dot else value.length
        text.setSpan(AbsoluteSizeSpan(Math.round(textSize), true), symbol.length, intEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val small = Math.round(textSize * 0.7f)
        if (symbol.isNotEmpty()) {
            text.setSpan(AbsoluteSizeSpan(small, true), 0, symbol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (intEnd < text.length) {
            text.setSpan(AbsoluteSizeSpan(small, true), intEnd, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /** [text] with the first [highlight] in it in the app's primary colour. */
    fun highlightText(text: String, highlight: String?, context: Context): CharSequence {
        val builder = SpannableStringBuilder(text)
        val start = if (highlight.isNullOrEmpty()) -1 else text.indexOf(highlight)
        if (start >= 0) {
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary)),
                start, start + highlight!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    // endregion

    // region clipboard

    /** Puts [text] on the clipboard as plain text under [label]; a null context uses the app. */
    fun copyToClipboard(context: Context?, text: String?, label: String?) {
        val ctx = context ?: Utils.getApp()
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label ?: "", text ?: ""))
    }

    fun getClipboardText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    // endregion

    // region media

    /** Downloads each url and saves it to the gallery; runs on the caller's (background) thread. */
    fun saveImagesToGallery(context: Context, urls: List<String>): Boolean {
        val saver = ImageSaver()
        var ok = true
        for (url in urls) {
            try {
                val bitmap = Glide.with(context.applicationContext).asBitmap().load(url).submit().get()
                saver.saveBitmap(context, bitmap)
            } catch (e: Exception) {
                Log.w(TAG, "save $url failed", e)
                ok = false
            }
        }
        return ok
    }

    /** Downloads an export file to the public Downloads folder through the system downloader. */
    fun downloadExcel(context: Context, url: String?, name: String?) {
        if (url.isNullOrEmpty()) {
            showToast("下载地址无效")
            return
        }
        val fileName = if (name.isNullOrEmpty()) Uri.parse(url).lastPathSegment ?: "export.xlsx" else name
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        showToast("开始下载，完成后可在下载目录查看")
    }

    /** Where an uploaded picture or video now is, and its size in pixels. */
    data class UploadedMedia(val url: String, val width: String, val height: String)

    /**
     * Uploads a picked picture (isImage) or video to file/upload. Null when the file can't be read
     * or the upload fails.
     */
    suspend fun uploadMedia(media: LocalMedia, isImage: Boolean): UploadedMedia? = withContext(Dispatchers.IO) {
        try {
            val path = media.realPath ?: media.path
            val file = java.io.File(path)
            val mime = media.mimeType ?: if (isImage) "image/jpeg" else "video/mp4"
            val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(mime), file))
            val text = MediaType.parse("text/plain")
            val result = ApiServiceProvider.getService().uploadFile(
                RequestBody.create(text, file.name), RequestBody.create(text, if (isImage) "image" else "video"), part
            )
            if (result.isSuccess) UploadedMedia(result.imgUrl, result.width.toString(), result.height.toString()) else null
        } catch (e: Exception) {
            Log.w(TAG, "upload failed", e)
            null
        }
    }

    fun saveBitmapToGallery(bitmap: Bitmap, context: Context) {
        try {
            ImageSaver().saveBitmap(context, bitmap)
            showToast("保存成功")
        } catch (e: Exception) {
            Log.w(TAG, "save bitmap failed", e)
            showToast("保存失败")
        }
    }

    // endregion

    // region permissions

    /** Asks for storage write access, explaining it with [reason]; [callback] runs once granted. */
    fun requestStoragePermission(reason: String, activity: FragmentActivity, callback: () -> Unit) {
        request(activity, reason, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, callback)
    }

    fun requestReadStoragePermission(activity: FragmentActivity, callback: () -> Unit) {
        request(activity, "需要读取储存权限选择图片", android.Manifest.permission.READ_EXTERNAL_STORAGE, callback)
    }

    private fun request(activity: FragmentActivity, reason: String, permission: String, callback: () -> Unit) {
        if (PermissionX.isGranted(activity, permission)) {
            callback()
            return
        }
        PermissionX.init(activity).permissions(permission)
            .onExplainRequestReason { scope, denied -> scope.showRequestReasonDialog(denied, reason, "确定", "取消") }
            .request { allGranted, _, _ ->
                if (allGranted) callback() else showToast("权限被拒绝")
            }
    }

    // endregion

    // region SDKs

    /** Starts the SDKs once the user has agreed to the protocol. */
    fun initSdks(app: Application) {
        Utils.init(app)
        // Registers the app with WeChat now; the manifest's WXRegister does it again whenever WeChat asks.
        WXRegister().onReceive(app, Intent(ConstantsAPI.ACTION_REFRESH_WXAPP))
    }

    /** Builds the image loader ahead of the first screen that shows pictures. */
    fun warmUp(app: Application) {
        Glide.get(app)
    }

    /** Registers the app's client key with the Douyin SDK, for Douyin sign-in and sharing. */
    fun registerDouyin() {
        DouYinOpenApiFactory.init(DouYinOpenConfig(DOUYIN_CLIENT_KEY))
    }

    /** Opens the payment mini program of [wxId] for an order. */
    fun launchMiniProgram(context: Context, wxId: String, orderId: String, type: String, lev: String) {
        val api = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!api.isWXAppInstalled) {
            showToast("请先安装微信")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = wxId
        req.path = "pages/pay/index?order_id=$orderId&type=$type&lev=$lev"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    // endregion
}

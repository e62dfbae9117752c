/*
 * Shows an activity's sample video and reward text, and on the share button runs a Douyin share
 * flow: it authorizes first when initResp asks for it, then requests a share id from the backend,
 * downloads the video into the external cache, saves it, reports the share, and hands it to the
 * Douyin share SDK before dismissing. Callers must set activityItem and initResp before the view
 * is created, because onViewCreated reads them at once. douYinOpenApi is created in onViewCreated,
 * so every click path runs after it exists. shareId is written before the download starts and read
 * in the download's success callback.
 */
package com.rensatro.tklive.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.VideoPreviewActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.DialogShareDyBinding
import com.rensatro.tklive.model.ShareActivityItem
import com.rensatro.tklive.model.ShareInitResp
import com.rensatro.tklive.utils.MediaPathHelper
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.VideoFileSaver
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MicroAppInfo
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import app.download.net.DownloadHelper
import app.download.net.JsonCallback
import app.download.net.FileInfo
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The DialogInterface cancel and View.OnClickListener onClick members are empty; the real clicks
 * are wired as lambdas in onViewCreated, and the EventResultListener receives the authorization
 * result.
 */
class ShareDyDialog : AppCompatDialogFragment(), DialogInterface, View.OnClickListener, EventResultListener {

    /**
     * Assigned in onCreateView and then read with !! everywhere, including from download
     * callbacks, so any code touching it must run after onCreateView.
     */
    private var binding: DialogShareDyBinding? = null
    private var disposable: Disposable? = null

    // 抖音开放平台 API
    private lateinit var douYinOpenApi: DouYinOpenApi

    // 数据模型
    var activityItem: ShareActivityItem? = null
    /**
     * Drives three decisions: need_auth picks authorization or direct sharing, scope feeds the
     * auth request, and bean_rules decides whether NotEnoughDialog is shown.
     */
    var initResp: ShareInitResp? = null
    /**
     * Filled from the getShareId response just before startDownload, then used both for the
     * shareDy report and as the Share.Request state.
     */
    var shareId: String = ""
    private var downloadCall: Call? = null // 用于取消下载

    // 授权结果回调
    override fun onEvent(event: EventData) {
        // Read on each event; "0" is used when no merchant id is stored.
        val mid = SpUtils.getPref("merchant_id", "0")

        if (event.isEvent(EventCodes.DOUYIN_AUTH_RESULT)) {
            // The cast assumes this event's payload is always an Authorization.Response.
            val resp = event.getValue(Authorization.Response::class.java) as Authorization.Response

            if (resp.isSuccess) {

                // The token exchange runs on IO; any exception becomes null and is handled like a
                // failed exchange. Only whether tokenRes is null matters, its contents are not
                // read.
                lifecycleScope.launch {
                    val tokenRes = withContext(Dispatchers.IO) {
                        try {
                            ApiServiceProvider.getService().getAccessToken(mid, resp.authCode)
                        } catch (e: Exception) { null }
                    }
                    // Token 获取后，继续分享流程
                    if (tokenRes != null) {
                        // 授权成功后不再需要认证
                        initResp?.need_auth = false
                        // Clearing need_auth makes later taps skip authorization; the flow then
                        // runs the same checks as a direct share.
                        checkAppAndShare()
                    } else {
                        ToastHelper.show(ToastUtils.make(), "授权失败")
                    }
                }
            } else {
                ToastHelper.show(ToastUtils.make(), "授权失败")
            }
        }
    }

    fun setButtonClickListener(listener: DialogInterface.OnClickListener?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes in onCreate and ties the subscription to this fragment's lifecycle, so the
        // auth result from the Douyin round trip reaches onEvent.
        val event = EventBus.register(EventCodes.DOUYIN_AUTH_RESULT)
        event.bindLifecycle(this)
        event.setListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogShareDyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        disposable?.dispose()
        EventBus.getDefault().unregister(EventCodes.DOUYIN_AUTH_RESULT, this)
        // Stops any video download still in flight from startDownload.
        downloadCall?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        if (window != null) {
            // A transparent window background lets the layout's own background and shape show.
            window.setBackgroundDrawable(ColorDrawable(0))
            val screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
            // Width is 64% of the screen, e.g. 1080 px gives 691 px; height wraps content.
            val dialogWidth = (screenWidth * 0.64).toInt()
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 API
        douYinOpenApi = DouYinOpenApiFactory.create(requireActivity())

        val videoThumb = activityItem?.defaultVideo?.videoThumb
        Glide.with(requireContext()).load(videoThumb).into(binding!!.imgVideo)
        binding!!.tvContent.text = activityItem?.activityDesc

        val gold = "发布视频消耗${activityItem?.bean}金豆最高可赚${activityItem?.gold}${activityItem?.gold_unit}"
        val spannableString = SpannableStringBuilder(gold)
        // The highlight covers the tail made of gold plus gold_unit. With bean=5, gold=20, unit
        // "元" the text is "发布视频消耗5金豆最高可赚20元" and the last 3 characters "20元" are colored. With a
        // null activityItem both parts render as "null", so the last 8 characters are colored.
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.share_gold)),
            gold.length - (activityItem?.gold.toString() + activityItem?.gold_unit).length,
            gold.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding!!.tvGold.text = spannableString

        binding!!.btnDy.setOnClickListener { onShareClicked(it) }
        binding!!.videoBg.setOnClickListener { onPreviewClicked(it) }
    }

    override fun cancel() {}
    override fun onClick(v: View) {}

    private fun onShareClicked(v: View) {
        // Only an explicit true triggers authorization; a null initResp goes straight to sharing.
        if (initResp?.need_auth == true) {
            requestAuthorization()
        } else {
            checkAppAndShare()
        }
    }

    private fun onPreviewClicked(v: View) {
        val intent = Intent(requireActivity(), VideoPreviewActivity::class.java)
        val videoUrl = activityItem?.defaultVideo?.videoUrl
        intent.putExtra("URL", videoUrl)
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent)
    }

    private fun requestAuthorization(): Boolean {
        // 请求授权，结果通过事件回调返回
        val request = Authorization.Request()
        // Falls back to a fixed scope list when the server gave none.
        request.scope = initResp?.scope ?: "user_info,data.external.item"
        request.state = "jcx"
        // Returns the SDK result of sending the request. The user's answer arrives later as a
        // DOUYIN_AUTH_RESULT event in onEvent.
        return douYinOpenApi.authorize(request)
    }

    // 检查抖音环境 -> 获取分享 ID -> 下载视频
    private fun checkAppAndShare() {
        // Both app checks run before any network call, so no share id is requested when Douyin
        // cannot receive the video.
        if (!douYinOpenApi.isAppInstalled) {
            ToastUtils.showShort("未安装抖音，请先安装抖音再分享")
            return
        }

        if (!douYinOpenApi.isAppSupportShare) {
            ToastUtils.showShort("当前抖音版本不支持")
            return
        }

        val mid = SpUtils.getPref("merchant_id", "0")

        lifecycleScope.launch {
            val shareIdResp = withContext(Dispatchers.IO) {
                try {
                    // An exception from the request becomes null and is treated as a failure; a
                    // missing activityId falls back to "1".
                    ApiServiceProvider.getService().getShareId(mid, activityItem?.activityId ?: "1")
                } catch (e: Exception) {
                    null
                }
            }

            // shareId must be stored before startDownload, because the download's success callback
            // reads it.
            if (shareIdResp != null && shareIdResp.ok) {
                shareId = shareIdResp.share_id
                startDownload()
            } else {
                // 余额不足 (errorid == 1101)
                if (shareIdResp != null && shareIdResp.errorid == 1101) {
                    // The top-up dialog appears only for error 1101 with at least one bean rule;
                    // otherwise the flow falls through to the error toast below.
                    val size = initResp?.bean_rules?.size ?: 0
                    if (size > 0) {
                        val dialog = NotEnoughDialog()
                        dialog.setShareInitResp(initResp)

                        // This dialog is dismissed first, and the replacement is shown on the
                        // activity's fragment manager so it does not depend on this fragment.
                        dismiss()

                        dialog.show(requireActivity().supportFragmentManager, NotEnoughDialog::class.java.name)
                        return@launch
                    }
                }

                // Shows the server's error text, or a generic message when the call failed or
                // returned none.
                val msg = shareIdResp?.error ?: "获取参数失败"
                ToastHelper.show(ToastUtils.make(), msg)
            }
        }
    }

    private fun startDownload() {
        // A repeated tap cancels the earlier download, so only one download runs at a time.
        downloadCall?.cancel()

        val videoUrl = activityItem?.defaultVideo?.videoUrl
        if (videoUrl == null) {
            ToastHelper.show(ToastUtils.make(), "视频不存在")
            return
        }

        // Throws if external cache storage is unavailable.
        val dir = requireActivity().externalCacheDir!!
        downloadCall = DownloadHelper.download(videoUrl, dir.absolutePath, object : JsonCallback<FileInfo>() {
            override fun onProgress(bytesLoad: Long, total: Long, on: Boolean) {
                super.onProgress(bytesLoad, total, on)

                val loadedM = bytesLoad.toFloat() / 1024f / 1024f
                val totalM = total.toFloat() / 1024f / 1024f
                Log.i("dev", "onProgress, ${String.format("%.1f", loadedM)} / ${String.format("%.1f", totalM)},   $on")

                // Worked example: 5 MiB loaded of 20 MiB total gives "25.0%".
                val percent = bytesLoad.toFloat() * 100.0f / total.toFloat()
                val progressText = "正在下载${String.format("%.1f", percent)}% \n 下载完成后即可分享"

                // 更新 UI
                lifecycleScope.launch(Dispatchers.Main) {
                    binding!!.tvProgress.visibility = View.VISIBLE
                    binding!!.tvProgressBg.visibility = View.VISIBLE
                    binding!!.tvProgress.text = progressText
                }
            }

            override fun onSuccess(call: Call, response: Response, fileInfo: FileInfo) {
                Log.d("dev", "onSuccess")
                val videoFile = File(fileInfo.path)
                if (videoFile.exists()) {
                    // saveVideo returns a pair whose first item is a path and whose second item is
                    // a Uri; both go to shareVideoToDouyin. If the downloaded file is missing,
                    // nothing is shared and only the progress views are hidden.
                    val localPath = VideoFileSaver.saveVideo(requireActivity(), videoFile, videoUrl)

                    val mid = SpUtils.getPref("merchant_id", "0")
                    // 上报生成的视频，结果不使用. In the activity's scope: this dialog closes right
                    // after handing the video to Douyin, which would cancel the report.
                    requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            try {
                                ApiServiceProvider.getService().shareDy(mid, activityItem?.activityId ?: "", shareId)
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }

                    // shareId is passed as the share tag and ends up in the request state.
                    shareVideoToDouyin(localPath.first, localPath.second, shareId)
                }
                // 隐藏下载进度提示
                lifecycleScope.launch(Dispatchers.Main) {
                    binding!!.tvProgress.visibility = View.INVISIBLE
                    binding!!.tvProgressBg.visibility = View.INVISIBLE
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                super.onFailure(call, e)
                lifecycleScope.launch(Dispatchers.Main) {
                    binding!!.tvProgress.visibility = View.INVISIBLE
                    binding!!.tvProgressBg.visibility = View.INVISIBLE
                    ToastHelper.show(ToastUtils.make(), "视频下载失败")
                }
                Log.e("dev", "onFailure,  ${e.message}")
            }
        })
    }

    private fun shareVideoToDouyin(videoPath: String, videoUri: Uri, shareTag: String) {
        // 构建 VideoObject 并添加视频路径
        val videoObject = VideoObject()
        val videoPaths = ArrayList<String>()
        // The path handed to Douyin is resolved from the Uri through MediaPathHelper, not taken
        // from the videoPath argument.
        videoPaths.add(MediaPathHelper.getPath(requireContext(), videoUri))
        videoObject.mVideoPaths = videoPaths

        // 设置文案/话题
        val hashTagList = ArrayList<String>()
        // The activity description becomes the single hashtag entry, or "" when it is absent.
        hashTagList.add(activityItem?.activityDesc ?: "")

        // 构建分享内容
        val req = Share.Request()
        req.mHashTagList = hashTagList

        val mediaContent = MediaContent()
        mediaContent.mMediaObject = videoObject
        req.mMediaContent = mediaContent

        req.mState = shareTag
        // 配置了小程序时附带小程序信息
        if (activityItem?.douyinAppId != "") {
            val microAppInfo = MicroAppInfo()
            microAppInfo.setAppTitle(activityItem?.douyinAppTitle)
            microAppInfo.setAppId(activityItem?.douyinAppId)
            microAppInfo.setAppUrl(activityItem?.douyinAppUrl)
            req.mMicroAppInfo = microAppInfo
        }
        douYinOpenApi.share(req)

        // Any exception from dismiss is swallowed, for example when the fragment state was already
        // saved after Douyin took the foreground.
        try {
            dismiss()
        } catch (e: Exception) {
        }
    }
}

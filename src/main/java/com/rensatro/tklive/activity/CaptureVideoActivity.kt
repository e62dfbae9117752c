/*
 * Takes a pasted link, asks the server for the video material behind it, downloads that video into
 * the external cache directory and hands the file to VideoFileSaver, while copying the material's
 * title to the clipboard. Control runs from the click listener to requestMaterial, whose success
 * callback starts downloadVideo. Progress and results all go to the shared statusDialog, and the
 * download callbacks reach it through the handler. A failed request and a finished download each
 * schedule message 0 two seconds later, which closes the dialog. onDestroy cancels the download
 * and drops any pending message.
 */
package com.rensatro.tklive.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.ActivityCaptureVideoBinding
import com.rensatro.tklive.dialog.StatusDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.DataResult
import com.rensatro.tklive.model.VideoMaterial
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.VideoFileSaver
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.telmetia.jcx.R

import app.download.HttpManager
import app.download.net.DownloadHelper
import app.download.net.FileInfo
import app.download.net.JsonCallback
import com.tclibrary.xlib.base.activity.ActivityConfig

import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Response

class CaptureVideoActivity : BaseActivity() {

  private lateinit var binding: ActivityCaptureVideoBinding

  private var disposable: Disposable? = null
  /**
   * Holds the current download so that a new download or onDestroy can cancel it.
   */
  private var call: Call? = null
  private val loadingDialog by lazy {
    LoadingDialog(this)
  }
  private val statusDialog by lazy {
    StatusDialog(this)
  }

  private val clickListener = object : SingleClickListener() {
    override fun onSingleClick(v: View) {
      when (v) {
        binding.executeButton -> {
          // Only an empty field is rejected; a link made of spaces still reaches requestMaterial.
          if (TextUtils.isEmpty(binding.linkInput.text)) {
            ToastHelper.show(ToastUtils.make(), "请先填写链接")
          } else {
            requestMaterial()
          }
        }
      }
    }
  }

  private fun downloadVideo(url: String) {
    // Cancelling first ties the field to one transfer at a time.
    call?.cancel()
    // The Runnable below captures this variable, and onProgress overwrites it before posting, so
    // the dialog shows whatever string is newest when the Runnable runs.
    var progressStr = ""

    val action = Runnable {
      statusDialog.setMessage(progressStr)
    }
    call = DownloadHelper.download(url, externalCacheDir!!.absolutePath, object : JsonCallback<FileInfo>() {
      override fun onFailure(call: Call, e: IOException) {
        super.onFailure(call, e)

        Log.e("tian", "onFailure,  ${e?.message}")
        // Posting through handler runs the dialog change on the thread the handler was built on,
        // which is the one that constructed the activity.
        handler.post {
          showDownloadFailed(this@CaptureVideoActivity)
        }
        handler.sendEmptyMessageDelayed(0, 2000)
      }

      override fun onSuccess(call: Call, response: Response, result: FileInfo) {
        Log.d("tian", "onSuccess")
        val localFile = File(result.path)
        if (localFile.exists()) {
          // The file is saved only if the reported path exists, yet the success dialog is shown
          // either way.
          VideoFileSaver.saveVideo(this@CaptureVideoActivity, localFile, url)
        }
        handler.post {
          showDownloadSuccess(this@CaptureVideoActivity)
        }

        handler.sendEmptyMessageDelayed(0, 2000)
      }

      override fun onProgress(current: Long, total: Long, done: Boolean) {
        super.onProgress(current, total, done)
        // Bytes become megabytes with one decimal. For example, 5242880 of 12582912 bytes gives
        // "正在下载5.0/12.0M".
        val currentStr = String.format("%.1f", current / 1024f / 1024f)
        val totalStr = String.format("%.1f", total / 1024f / 1024f)
        Log.i("tian", "onProgress, $currentStr / $totalStr,   $done")

        progressStr = "正在下载$currentStr/${totalStr}M"
        handler.post(action)
      }
    })
  }

  private fun showDownloadFailed(activity: CaptureVideoActivity) {
    activity.statusDialog.showStatus(false, "下载失败，请重试")
  }

  private fun showDownloadSuccess(activity: CaptureVideoActivity) {
    activity.statusDialog.apply {
      setStatus(true, "视频已保存至相册", false)
      show()
    }

    // The copy itself happened earlier, in requestMaterial's success callback.
    ToastHelper.show(ToastUtils.make(), "素材文案已复制到粘贴版")
  }

  // Message 0 closes the status dialog
  private val handler = Handler { msg: Message ->

    if (msg.what == 0) {
      statusDialog.dismiss()
    }

    return@Handler true
  }

  override fun onDestroy() {
    disposable?.dispose()
    call?.cancel()
    // Removing the pending dismiss keeps it from acting on the dialog after the activity is
    // destroyed.
    if (handler.hasMessages(0)) {
      handler.removeMessages(0)
    }
    super.onDestroy()
  }

  private fun requestMaterial() {
    // The dialog cannot be cancelled, so it stays until one of the callbacks below dismisses it.
    loadingDialog.show()

    val url = binding.linkInput.text.toString()
    HttpManager.getInstance().create(Api::class.java)
      .getOctopusMaterials(url)
      .compose(HttpManager.applySchedulers())
      .compose(getLifecycleProvider().bindToLifecycle())
      .subscribe(object : HttpCallback<DataResult<VideoMaterial>>() {
        override fun onFailure(e: Exception) {
          loadingDialog.dismiss()

          statusDialog.apply {
            setStatus(false, "采集失败，请重试", true)
            show()
          }
          // Only the failure path schedules the dismiss here; on success the download callbacks
          // schedule it instead.
          handler.sendEmptyMessageDelayed(0, 2000)
        }

        override fun onSuccess(result: DataResult<VideoMaterial>) {
          loadingDialog.dismiss()

          statusDialog.apply {
            setStatus(true, "采集成功", true)
            show()
          }

          // The download's progress messages replace "采集成功" in the same dialog.
          downloadVideo(result.data.url)

          // 复制文案
          val label = "Label"
          val clipboard: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
          val clip = ClipData.newPlainText(label, result.data.title)
          clipboard.setPrimaryClip(clip)
        }
      })
  }

  override fun configure(config: ActivityConfig) {
    super.configure(config)
    config.statusBarColor = Color.TRANSPARENT
    config.title = "采集视频素材"
    config.showTitleBar = true
    config.showBack = true
  }

  /**
   * onCreate and getContentView read the lateinit binding, so they depend on this having run
   * first.
   */
  override fun initBinding() {
    binding = ActivityCaptureVideoBinding.inflate(layoutInflater)
  }

  override fun getContentView(): ConstraintLayout {
    return binding.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Gives the input a rounded grey background whose 8dp radius is converted to pixels.
    binding.linkInput.background = DrawableUtils.createRoundDrawable(Color.parseColor("#EDEDED"), DensityUtils.dp2px(8))

    binding.executeButton.setOnClickListener(clickListener)

    Glide.with(this)
      .load(R.mipmap.img_vm_example1)
      .into(binding.firstImage)

    Glide.with(this)
      .load(R.mipmap.img_vm_example2)
      .into(binding.secondImage)
  }

  /**
   * Plain non-cancellable dialog whose only content is a white text line, shown while the material
   * request is in flight.
   */
  private class LoadingDialog(context: Context) : Dialog(context, R.style.DialogStyle) {

    init {
      val textView = TextView(context)
      textView.text = "采集中，请稍后"
      textView.textSize = 16f
      textView.setTextColor(Color.WHITE)

      setContentView(textView)
      setCancelable(false)
    }
  }
}

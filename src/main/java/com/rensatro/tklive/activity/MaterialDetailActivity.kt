/*
 * Shows one material item, loaded from the server by the id passed in the intent, either as a
 * swipeable image gallery or as a single looping video, with like, share, delete and
 * save-to-gallery actions. onCreate wires the listeners and calls requestItem, which fetches the
 * item on the IO dispatcher and hands it to bindItemViews to pick the image or video layout. A
 * long press asks for storage permission and then opens an action sheet whose entries copy the
 * text or call download. download saves either one non-type-1 attachment through DownloadHelper or
 * every attachment through BUtils. All of these read the shared nullable item, and downloadCall
 * holds the download in progress so it can be cancelled.
 */
package com.rensatro.tklive.activity

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.download.net.DownloadHelper
import app.download.net.FileInfo
import app.download.net.JsonCallback
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.ImageWatcherLoader
import com.rensatro.tklive.databinding.ActivityMaterialDetailBinding
import com.rensatro.tklive.dialog.BottomActionSheet
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.dialog.ShareMediaDialog
import com.rensatro.tklive.imagewatcher.ImageWatcher
import com.rensatro.tklive.model.BaseResp
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.model.CommodityMaterials
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.VideoFileSaver
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Response
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.IOException

class MaterialDetailActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Created in initBinding; onCreate uses it right after super.onCreate, so it must exist by
     * then.
     */
    private lateinit var binding: ActivityMaterialDetailBinding
    /**
     * Stays null until requestItem succeeds, so every action first checks it and does nothing
     * while it is null.
     */
    private var item: MaterialItem? = null
    /**
     * Holds the download in progress so that a new download or onDestroy can cancel it.
     */
    private var downloadCall: Call? = null
    /**
     * Set from gallery page changes and from the long-pressed picture's position.
     */
    private var imageIndex = 0
    /**
     * Used by the delete, like, download-report and share actions; requestItem reads the
     * preference on its own instead.
     */
    private var merchantId = ""
    private var itemId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentStatusBar().init()
        // The "wid" extra wins; without it the stored merchant id is used, defaulting to "0".
        merchantId = intent.getStringExtra("wid") ?: SpUtils.getPref("merchant_id", "0")
        itemId = intent.getStringExtra("id") ?: ""

        binding.imageWatcher.setLoader(ImageWatcherLoader())
        binding.imageWatcher.setIndexProvider(object : ImageWatcher.IndexProvider {
            override fun createView(parent: Context?): View {
                return ImageView(parent)
            }

            override fun onPageChanged(
                imageWatcher: ImageWatcher,
                position: Int,
                imageList: List<Uri>
            ) {
                imageIndex = position
            }

        })
        binding.player.setOnPreparedListener { mp ->
            mp.isLooping = true
        }
        // Any info event from the player, such as the first frame rendering, fades out the
        // thumbnail and play button; returning false leaves the event unconsumed.
        binding.player.setOnInfoListener { mp, what, extra ->
            binding.imgThumb.animate().alpha(0f).setDuration(200).start()
            binding.playButton.animate().alpha(0f).start()  // 隐藏播放按钮
            false
        }
        // Tapping the video toggles between pause, which shows the play button, and play, which
        // hides it.
        binding.player.setOnClickListener {
            if (binding.player.isPlaying) {
                binding.playButton.animate().alpha(1f).start()
                binding.player.pause()
            } else {
                binding.playButton.animate().alpha(0f).start()  // 隐藏播放按钮
                binding.player.start()
            }
        }
        binding.imageWatcher.setOnPictureLongPressListener { v, uri, pos ->
            imageIndex = pos
            showActionSheet()
        }
        binding.player.setOnLongClickListener {
            showActionSheet()
            true
        }
        binding.playerBg.setOnLongClickListener {
            showActionSheet()
            true
        }
        // Listeners are set before the request starts, so a fast response can bind views safely.
        requestItem()
        binding.btnBack.setOnClickListener { v -> finish() }
        binding.shareCountText.setOnClickListener { v ->
            val d = ShareMediaDialog()
            d.materialItem = item
            d.show(supportFragmentManager, ShareMediaDialog::class.java.name)
        }
        binding.likeCountText.setOnClickListener { v -> toggleLike() }
        binding.btnDelete.setOnClickListener { v -> showDeleteDialog(v) }
    }

    private fun showDeleteDialog(v: View) {
        val d = ConfirmDialog(this)
        d.message("删除后不可恢复，确认删除么？")

        // Both buttons share this handler: only the positive button deletes, and either one
        // dismisses the dialog.
        fun onClick(di: DialogInterface, it: Int) {
            if (it == DialogInterface.BUTTON_POSITIVE) {
                deleteItem()
            }
            di.dismiss()
        }
        d.setPositiveButton(R.string.confirm) { di, i -> onClick(di,i) }
        d.setNegativeButton(R.string.cancel) { di, i -> onClick(di,i) }
        d.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String?>) {
        // Only request code 112 starts a download; any other granted code is ignored.
        if (requestCode == 112) {
            download()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String?>) {
        ToastUtils.showShort("请在设置中打开授权")
    }

    private fun showActionSheet() {
        BUtils.requestStoragePermission(
            "需要储存权限保存图片",
            this,
            callback = {
                val bui = BottomActionSheet.Builder()
                bui.setItems("复制文案", "保存到本地相册")
                bui.setCancelable(true)
                bui.setOnItemClickListener { sheet, which -> onSheetItemClick(sheet, which) }
                bui.build().show(supportFragmentManager)
            })
    }

    private fun onSheetItemClick(sheet: BottomActionSheet, which: Int) {
        // Index 0 copies the item text, or an empty string while no item is loaded, and index 1
        // saves the media; any other index only dismisses the sheet.
        when (which) {
            0 -> {
                BUtils.copyToClipboard(this, item?.content ?: "", "")
            }

            1 -> {
                download()
            }
        }
        sheet.dismiss()
    }

    private fun bindItemViews() {
        // With no item the bottom bar is hidden and nothing else is bound.
        item?.let { mk ->
            var list = CommodityMaterials.previewPicUrls(mk)
            // Preview pictures take priority and open at index 0; video mode is used only when
            // there are no previews and exactly one attachment, so several attachments without
            // previews leave both areas as laid out.
            if (list.size > 0) {
                binding.imageWatcher.visibility = View.VISIBLE
                binding.playerBg.visibility = View.INVISIBLE
                binding.imageWatcher.show(list, 0)
            } else if (item!!.attachments.size == 1) {
                binding.imageWatcher.visibility = View.INVISIBLE
                binding.playerBg.visibility = View.VISIBLE
                val v = item!!.attachments[0]
                binding.player.setVideoPath(v.url)
                // The snapshot is loaded only for http URLs, and any Glide exception is swallowed
                // so a bad thumbnail never breaks binding.
                if (v.snapshot.startsWith("http")) try {
                    Glide.with(this).load(v.snapshot).fitCenter().into(binding.imgThumb)
                } catch (e: Exception) {

                }
                binding.playButton.setOnClickListener { v1 ->
                    binding.player.start()
                    binding.playButton.animate().alpha(0f).start()  // 隐藏播放按钮
                }
            }
            binding.bgBottom.visibility = View.VISIBLE
            if (item != null && item!!.thumb_pic.startsWith("http")) try {
                Glide.with(this).load(item!!.thumb_pic).placeholder(R.mipmap.icon_head_default).centerCrop().into(binding.ivAvatar)
            } catch (e: Exception) {
            }
            binding.titleText.text = item!!.username
            binding.timeText.text = item!!.created_at
            binding.contentText.text = item!!.content
            binding.viewCountText.text = BUtils.formatCount(item!!.views.toInt())
            binding.likeCountText.text = BUtils.formatCount(item!!.praise_num)
            binding.shareCountText.text = item!!.share_num
            updatePraiseView()
            // The delete button is only ever made visible here, never hidden again.
            if (item?.can_del == true) {
                binding.btnDelete.visibility = View.VISIBLE
            }
        } ?: let {
            binding.bgBottom.visibility = View.INVISIBLE
        }
    }

    private fun updatePraiseView() {
        // The grey icon is the default and is swapped for the red one when the item is praised;
        // the count is refreshed here so that it matches the icon.
        var drawable = resources.getDrawable(R.mipmap.icon_detail_dianzan);
        if (item!!.is_praise) {
            drawable = resources.getDrawable(R.mipmap.icon_detail_red);
        }
        binding.likeCountText.text = BUtils.formatCount(item!!.praise_num)
        binding.likeCountText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    private fun deleteItem() {
        if (item == null) return
        lifecycleScope.launch {
            // Network exceptions become a null response, so a failed delete ends silently and the
            // screen stays open.
            val res = withContext(Dispatchers.IO) {
                var resp: BaseResp? = null
                try {
                    resp = ApiServiceProvider.service.deleteMaterial(merchantId, item?.id ?: "")
                } catch (e: Exception) {
                }
                resp
            }
            if (res != null && res.ok) {
                // On success the deleted item is broadcast under SendMaterialList before the
                // screen closes.
                val sender = EventBus.obtain(EventCodes.SendMaterialList)
                sender.setValues(item)
                sender.post()

                ToastHelper.show(ToastUtils.make(), "删除成功")
                finish()
            }
        }
    }


    private fun toggleLike() {
        if (item == null) return
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                var resp: BaseResp? = null
                try {
                    // The server toggles the like, and the local copy is changed only after it
                    // reports ok.
                    resp = ApiServiceProvider.service.praiseMaterial(merchantId, item?.id ?: "")
                } catch (e: Exception) {
                }
                resp
            }
            if (res != null && res.ok) {
                //需要更新view
                item?.is_praise = !item!!.is_praise
                if (item!!.is_praise) {
                    item!!.praise_num = item!!.praise_num + 1
                    ToastHelper.show(ToastUtils.make(), "已点赞")
                } else {
                    item!!.praise_num = item!!.praise_num - 1
                    ToastHelper.show(ToastUtils.make(), "已取消")
                }
                updatePraiseView()
            }
        }
    }

    private fun download() {
        // Cancelling first keeps at most one download callback reporting progress.
        downloadCall?.cancel()
        val item = item ?: return
        // The file download path is taken only for exactly one attachment whose type is not 1;
        // everything else goes to the gallery-save branch.
        if (item!!.attachments.size == 1 && item.attachments[0].type != 1) {
            val url =
                if (item.attachments[0].url.startsWith("http")) item.attachments[0].url else item.attachments[0].snapshot
            if (url == "") {
                ToastHelper.show(ToastUtils.make(), "文件不存在")
                return
            }
            downloadCall = DownloadHelper.download(
                url, externalCacheDir!!.absolutePath, object : JsonCallback<FileInfo>() {
                    override fun onProgress(progress: Long, total: Long, done: Boolean) {
                        super.onProgress(progress, total, done)
                        // Bytes become megabytes with one decimal place; for example, progress
                        // 5242880 of 10485760 logs "5.0 / 10.0" and shows "50.0%".
                        val progressMb: String = String.format("%.1f", (progress / 1024f / 1024f))
                        val totalMb: String = String.format("%.1f", (total / 1024f / 1024f))
                        Log.i("DownloadLog", "onProgress, $progressMb / $totalMb,   $done")
                        val t =
                            String.format("%.1f", (progress * 100f / total))
                        val t1 = "正在下载$t% "
                        // The callback may run off the main thread, so each UI change is posted to
                        // Dispatchers.Main through lifecycleScope.
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.progressText.visibility = View.VISIBLE
                            binding.progressText.text = t1
                        }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        super.onFailure(call, e)
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.progressText.visibility = View.INVISIBLE
                            ToastHelper.show(ToastUtils.make(), "下载失败")
                        }
                        Log.e("DownloadLog", "onFailure,  " + e.message)
                    }

                    override fun onSuccess(call: Call, response: Response, data: FileInfo) {
                        Log.d("DownloadLog", "onSuccess")
                        val f = File(data.path)
                        // The saver receives the file and its source URL; only when the file
                        // exists is the download reported to the server, on IO, with errors
                        // ignored.
                        if (f.exists()) {
                            val pair = VideoFileSaver.saveVideo(this@MaterialDetailActivity, f, url)
                            val useRel = pair.first
                            val newName = pair.second

                            lifecycleScope.launch(Dispatchers.IO) {
                                try {
                                    // The member item is read through the activity reference
                                    // because the local val item shadows it inside this block.
                                    ApiServiceProvider.service.downloadMaterial(merchantId, this@MaterialDetailActivity.item!!.id)
                                } catch (e: Exception) {
                                }
                            }
                        }
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.progressText.visibility = View.INVISIBLE
                            ToastHelper.show(ToastUtils.make(), "保存成功，请在相册中查看")
                        }
                    }
                })

        } else {
            // For every attachment an http snapshot is preferred over its URL, and the whole list
            // is saved on IO with one boolean deciding the toast.
            val urlList = ArrayList<String>()
            item.attachments.forEach { att ->
                val url = if (att.snapshot.startsWith("http")) att.snapshot else att.url
                urlList.add(url)
            }
            lifecycleScope.launch {
                val res = withContext(Dispatchers.IO) {
                    BUtils.saveImagesToGallery(this@MaterialDetailActivity, urlList)
                }
                if (res) {
                    ToastHelper.show(ToastUtils.make(), "保存成功，请在相册中查看")
                } else {
                    ToastHelper.show(ToastUtils.make(), "保存失败")
                }
            }
        }
    }

    private fun requestItem() {
        var wid = SpUtils.getPref("merchant_id", "0")
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                try {
                    // An empty or non-numeric id makes toInt throw inside the try, so it ends as a
                    // null response and the network error toast.
                    ApiServiceProvider.service.getMaterialInfo(wid, itemId.toInt())
                } catch (e: Exception) {
                    null
                }
            }
            if (res != null && res.ok) {
                item = res.info
                bindItemViews()
            } else {
                // The server's error text is shown when present, otherwise a generic network
                // failure message.
                val msg = res?.error ?: "请求网络失败，请检查"
                ToastHelper.show(ToastUtils.make(), msg)
            }
        }
    }

    override fun onDestroy() {
        // The download is cancelled and playback stopped before super.onDestroy, so no callback
        // touches views after teardown.
        downloadCall?.cancel()
        binding.player.stopPlayback()
        super.onDestroy()
    }

    override fun getContentView(): View {
        // Supplies the inflated binding root as the screen's content.
        return binding.root
    }

    override fun isTitleBarVisible(): Boolean {
        // The screen draws its own back button, so the base title bar is turned off.
        return false
    }

    override fun initBinding() {
        binding = ActivityMaterialDetailBinding.inflate(this.layoutInflater)
    }
}

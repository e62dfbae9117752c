/*
 * Gathers the material's text, pictures, category and optional commodity into a few fields and the
 * image adapter, then sends them on one publish tap. onCreate reads the extras, with saved prefs
 * as the fallback for wid and unid, and routes every tap through one listener. The picture picker
 * and the commodity list answer through onActivityResult, which updates the adapter or the
 * commodity field. publish checks the input, then uploads each picture and posts the material off
 * the main thread. onPublished broadcasts the result, then either closes the screen or shows the
 * share dialog, whose destruction closes the screen.
 */
package com.rensatro.tklive.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.ralrafen.Matisse
import com.ralrafen.MimeType
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.adapter.MaterialPublishImageAdapter
import com.rensatro.tklive.api.ApiService
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.GlideImageEngine
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.dialog.CommonAgreeDialog
import com.rensatro.tklive.dialog.PublishTypeDialog
import com.rensatro.tklive.dialog.ShareMaterialDialog
import com.rensatro.tklive.model.Commodity
import com.rensatro.tklive.model.CommodityMaterial
import com.rensatro.tklive.model.CommonResult
import com.rensatro.tklive.model.MAttachMents
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.model.PublishTypeItem
import com.rensatro.tklive.model.UserMaterial
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.tclibrary.xlib.base.activity.ActivityConfig
import com.tclibrary.xlib.eventbus.EventBus
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * Publishes a material (jcx/material-post): text, up to 9 pictures (each sent to file/upload
 * first), a category from PublishTypeDialog and, unless showProduct is false, a commodity. The
 * publish rules (CommonAgreeDialog) must be agreed to. Extras: wid, unid, selType (the material
 * type picked in PublishMaterialMenuDialog), commodity (from MaterialCommodityListActivity),
 * task_id and showProduct (from the page's publish bridge).
 */
class CommodityMaterialPublishActivity : BaseActivity() {
    /**
     * Its realData is the list of picked pictures that gets counted, merged and uploaded; the add
     * tile is told apart by isAddItem.
     */
    private val imageAdapter = MaterialPublishImageAdapter()
    private lateinit var etContent: EditText
    private lateinit var tvType: TextView
    private lateinit var ivCommodity: ImageView
    private lateinit var tvCommodity: TextView
    private lateinit var cbAgree: CheckBox
    private lateinit var btnPublish: Button

    /**
     * Stays "0" only when neither the wid extra nor the saved merchant_id pref is present.
     */
    private var wid = "0"
    private var unid = ""
    /**
     * Null when the opener passed no selType: the title keeps its default and no
     * MATERIAL_LIST_CHANGED event is posted after publishing.
     */
    private var selType: UserMaterial.Label? = null
    private var commodity: Commodity? = null
    /**
     * Both levels are kept so that reopening PublishTypeDialog preselects them, but only
     * typeRight's id is sent with the material.
     */
    private var typeLeft: PublishTypeItem? = null
    private var typeRight: PublishTypeItem? = null

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.showBack = true
        config.title = "发布素材"
    }

    override fun getLayoutId(): Int = R.layout.activity_commodity_material_publish

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An extra from the opener wins over the saved pref.
        wid = intent.getStringExtra("wid") ?: SpUtils.getPref("merchant_id", "0")
        unid = intent.getStringExtra("unid") ?: SpUtils.getPref("UNID", "")
        selType = intent.getParcelableExtra("selType")
        // The safe cast gives null both when the extra is missing and when it holds another type;
        // the commodity row then offers to add one.
        commodity = intent.getSerializableExtra("commodity") as? Commodity
        selType?.let { title = "发布" + it.label }

        etContent = findViewById(R.id.etContent)
        tvType = findViewById(R.id.tvType)
        ivCommodity = findViewById(R.id.ivCommodity)
        tvCommodity = findViewById(R.id.tvCommodity)
        cbAgree = findViewById(R.id.cbAgree)
        btnPublish = findViewById(R.id.btnPublish)

        val rvImages = findViewById<RecyclerView>(R.id.rvImages)
        rvImages.layoutManager = GridLayoutManager(this, 3)
        rvImages.adapter = imageAdapter
        // Only the add tile opens the picker; tapping a picture tile does nothing.
        imageAdapter.setOnItemClickListener { _, _, position ->
            if (imageAdapter.isAddItem(imageAdapter.getItem(position))) pickImages()
        }
        // Only the delete icon inside a tile removes that picture.
        imageAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDel) imageAdapter.removeAt(position)
        }

        val llCommodity = findViewById<View>(R.id.llCommodity)
        // The commodity row shows unless the opener passes showProduct=false.
        llCommodity.visibility = if (intent.getBooleanExtra("showProduct", true)) View.VISIBLE else View.GONE
        llCommodity.setOnClickListener(clickListener)
        tvType.setOnClickListener(clickListener)
        findViewById<View>(R.id.tvAgreement).setOnClickListener(clickListener)
        btnPublish.setOnClickListener(clickListener)
        // Must run after the views above are found, since it writes to them.
        bindCommodity()
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate attaches it to
     * the views.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.llCommodity -> pickCommodity()
                R.id.tvType -> showTypeDialog()
                R.id.tvAgreement -> showAgreement()
                R.id.btnPublish -> publish()
            }
        }
    }

    private fun pickImages() {
        // The picker is limited to the free slots: with 7 pictures picked, at most 2 more can be
        // chosen; with 9, it does not open.
        val left = MAX_IMAGES - imageAdapter.realData.size
        if (left <= 0) return
        Matisse.from(this).choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(left)
            .imageEngine(GlideImageEngine())
            .forResult(REQUEST_IMAGES)
    }

    private fun pickCommodity() {
        val intent = Intent(this, MaterialCommodityListActivity::class.java)
            .putExtra("wid", wid)
            .putExtra("unid", unid)
            .putExtra("commodity", commodity)
        startActivityForResult(intent, REQUEST_COMMODITY)
    }

    private fun showTypeDialog() {
        val dialog = PublishTypeDialog.newInstance(wid)
        dialog.selectedLeft = typeLeft
        dialog.selectedRight = typeRight
        dialog.onSelected = { left, right ->
            typeLeft = left
            typeRight = right
            tvType.text = left.name + " / " + right.name
        }
        dialog.show(supportFragmentManager, PublishTypeDialog::class.java.name)
    }

    private fun showAgreement() {
        val dialog = CommonAgreeDialog()
        dialog.content = wid
        dialog.setButtonClickListener { _, _ -> cbAgree.isChecked = true }
        dialog.show(supportFragmentManager, CommonAgreeDialog::class.java.name)
    }

    private fun bindCommodity() {
        val c = commodity
        if (c == null) {
            ivCommodity.visibility = View.GONE
            tvCommodity.text = "添加商品"
            return
        }
        ivCommodity.visibility = View.VISIBLE
        Glide.with(this).load(c.pic).placeholder(R.drawable.default_image).into(ivCommodity)
        tvCommodity.text = c.name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data leaves the pictures and the commodity as they
        // were.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_IMAGES) {
            // New picks are added after the existing ones. The MIME type falls back to image/jpeg
            // when the resolver reports none, and take keeps the first 9, so 8 existing plus 3 new
            // keeps the 8 and the first new one.
            val images = ArrayList(imageAdapter.realData)
            Matisse.obtainResult(data).forEach { uri ->
                images.add(LocalMedia.generateLocalMedia(uri.toString(), contentResolver.getType(uri) ?: "image/jpeg"))
            }
            imageAdapter.setRealData(images.take(MAX_IMAGES))
        } else if (requestCode == REQUEST_COMMODITY) {
            // Replaces the commodity with whatever came back; a result without one clears it, and
            // the row goes back to its add label.
            commodity = data.getSerializableExtra("commodity") as? Commodity
            bindCommodity()
        }
    }

    private fun publish() {
        val content = etContent.text.toString().trim()
        // A copy taken on the main thread, so later edits in the adapter do not change what gets
        // uploaded.
        val images = ArrayList(imageAdapter.realData)
        // Kept in a val so that, once the null check below passes, type stays non-null inside the
        // coroutine.
        val type = typeRight
        // Checked in this order and only the first failing check is shown: empty text with no
        // pictures, then a missing category, then the unticked agreement.
        when {
            content.isEmpty() && images.isEmpty() -> BUtils.showToast("请输入内容或添加图片")
            type == null -> BUtils.showToast("请选择分类")
            !cbAgree.isChecked -> BUtils.showToast("请先阅读并同意素材发布协议")
            else -> {
                // Disabled so a second tap cannot start another publish while this one runs; it is
                // enabled again whatever the outcome.
                btnPublish.isEnabled = false
                lifecycleScope.launch {
                    // Either a Pair of the post result and the attachments or the caught Exception
                    // comes back as one value, and the type check below decides which.
                    val outcome = withContext(Dispatchers.IO) {
                        try {
                            val service = ApiServiceProvider.getService()
                            // Pictures are uploaded one after another in the shown order; the
                            // first failure throws, so no material is posted.
                            val attachments = images.map { upload(service, it) }
                            // task_id defaults to 0, the commodity id is null when none is chosen,
                            // and the attachments go as a JSON array.
                            val result = service.postMaterial(
                                wid, content, intent.getIntExtra("task_id", 0), commodity?.id,
                                Gson().toJson(attachments), type.id
                            )
                            // A refused post becomes an exception, so the server's message reaches
                            // the toast.
                            if (!result.ok) throw IOException(result.error)
                            result to attachments
                        } catch (e: Exception) {
                            e
                        }
                    }
                    // Runs on the main thread again, since lifecycleScope dispatches on Main.
                    btnPublish.isEnabled = true
                    if (outcome is Exception) {
                        // A null or empty message falls back to a generic failure text.
                        BUtils.showToast(outcome.message.takeUnless { it.isNullOrEmpty() } ?: "发布失败，请稍后再试")
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        onPublished((outcome as Pair<CommonResult, List<MAttachMents>>).first, outcome.second)
                    }
                }
            }
        }
    }

    /** Copies the picture to the cache, sends it to file/upload and returns it as an attachment. */
    private suspend fun upload(service: ApiService, media: LocalMedia): MAttachMents {
        // availablePath may be a plain file path or a content URI; the scheme check below tells
        // which.
        val path = media.availablePath
        val uri = Uri.parse(path)
        // nanoTime in the name keeps successive copies from overwriting each other.
        val file = File(cacheDir, "publish_" + System.nanoTime() + ".jpg")
        // A path without a scheme is read as a file; anything else goes through the content
        // resolver, whose null stream turns into an IOException.
        val input = if (uri.scheme == null) File(path).inputStream() else contentResolver.openInputStream(uri)
        (input ?: throw IOException("图片读取失败")).use { inp -> file.outputStream().use { inp.copyTo(it) } }
        try {
            val text = MediaType.parse("text/plain")
            val part = MultipartBody.Part.createFormData(
                "file", file.name, RequestBody.create(MediaType.parse(media.mimeType ?: "image/jpeg"), file)
            )
            // The two text parts carry the literal values file and images, followed by the picture
            // itself.
            val uploaded = service.uploadFile(RequestBody.create(text, "file"), RequestBody.create(text, "images"), part)
            // A failed upload with an empty error message gets a generic upload-failed text.
            if (!uploaded.ok) throw IOException(uploaded.error.ifEmpty { "图片上传失败" })
            // The upload's width and height are sent as strings, and type 1 marks the attachment
            // as a picture.
            return MAttachMents(url = uploaded.imgUrl, width = uploaded.width.toString(), height = uploaded.height.toString(), type = 1)
        } finally {
            // The cache copy is deleted whether the upload succeeds or throws.
            file.delete()
        }
    }

    /**
     * Tells the pages that show materials (the material page, the publish bridge when a task
     * asked for it, the user's material home), closes the commodity list, and for a material
     * with a commodity offers to forward it as a poster before closing.
     */
    private fun onPublished(result: CommonResult, attachments: List<MAttachMents>) {
        BUtils.showToast("发布成功")
        EventBus.obtain(EventCodes.INSERT_MATERIAL).setValues(result.data).post()
        // Sent only when the opener passed task_id at all, even if its value is 0.
        if (intent.hasExtra("task_id")) {
            EventBus.obtain(EventCodes.PUBLISH_MATERIAL).setValues(result.data).post()
        }
        EventBus.obtain(EventCodes.FINISH_ACTIVITY).post()
        // A null or unparsable data field leaves item null, and each field below then falls back
        // to an empty string.
        val item = Gson().fromJson(result.data, MaterialItem::class.java)
        val material = CommodityMaterial(
            result.id, item?.username ?: "", item?.thumb_pic ?: "", etContent.text.toString().trim(), wid, unid,
            item?.xuid ?: "", item?.created_at ?: "", pictures(attachments), commodity ?: Commodity()
        )
        // The label's value goes with the material so listeners can tell which type's list
        // changed.
        selType?.let { EventBus.obtain(EventCodes.MATERIAL_LIST_CHANGED).setValues(material, it.value).post() }
        // A material without a commodity has nothing to forward as a poster, so the screen closes
        // at once.
        if (commodity == null) {
            finish()
            return
        }
        val dialog = ShareMaterialDialog.newInstance(material, wid, unid)
        // Closing the share dialog in any way destroys it, and that closes this screen too.
        dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) finish()
        })
        dialog.show(supportFragmentManager, ShareMaterialDialog::class.java.name)
    }

    /** The poster's pictures: the material's own, else its commodity's picture. */
    private fun pictures(attachments: List<MAttachMents>): ArrayList<String> {
        // With no attachments and a commodity picture p, the result is [p]; with attachments, the
        // commodity picture is left out.
        val pictures = ArrayList(attachments.map { it.url })
        commodity?.pic?.let { if (pictures.isEmpty()) pictures.add(it) }
        return pictures
    }

    companion object {
        /**
         * At most 9 pictures; the two request codes let onActivityResult tell the picker's answer
         * from the commodity list's.
         */
        private const val MAX_IMAGES = 9
        private const val REQUEST_IMAGES = 3101
        private const val REQUEST_COMMODITY = 3102
    }
}

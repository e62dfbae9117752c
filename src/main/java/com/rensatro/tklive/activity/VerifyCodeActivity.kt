/*
 * Scans a QR code from the live camera or from one gallery image and passes the decoded text to
 * verifyCode. If the "data" extra parses to a TypeData whose type is 2, the text is posted as an
 * event and the screen closes. Otherwise the text is checked with the server, and on success a web
 * screen opens the returned verify_url. Camera analysis is paused when each check starts and
 * resumed two seconds after a failure, so new frames do not start a second check while one is
 * running. typeData is set once in onCreate and read by verifyCode.
 */
package com.rensatro.tklive.activity

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.TypeData
import com.rensatro.tklive.model.VerifyOrderCodeResp
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.PictureStyleHelper
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.analyze.QRCodeAnalyzer
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.entity.LocalMedia
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyCodeActivity : BarcodeCameraScanActivity() {

    private var typeData: TypeData? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_code
    }

    /**
     * The decoder scans the whole frame rather than a framing box, and it also accepts codes that
     * are rotated vertically.
     */
    override fun createAnalyzer(): Analyzer<Result> {

        val config = com.king.zxing.DecodeConfig()
        config.setSupportVerticalCode(true)
        config.setFullAreaScan(true)

        return QRCodeAnalyzer(config)
    }

    /**
     * Keeps the base setup and adds a beep for each decoded result.
     */
    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        cameraScan.setPlayBeep(true)
    }

    /**
     * Shows the permission explanation inside the picker fragment's root view while permissions
     * are requested, and removes it again on dismiss.
     */
    class PictureCallback : OnPermissionDescriptionListener {
        override fun onDismiss(fragment: Fragment?) {
            DrawableUtils.hidePermissionTip(fragment?.requireView() as ViewGroup)
        }

        /**
         * A null fragment or a root view that is not a ViewGroup leaves the tip unchanged.
         */
        override fun onPermissionDescription(fragment: Fragment?, permissions: Array<out String>?) {

            val v = fragment?.requireView()
            if(v is ViewGroup) {
                DrawableUtils.updatePermissionState(false, v, permissions)
            }
        }
    }

    /**
     * Opens the gallery for exactly one image and hides the camera tile, so a single tap returns
     * straight to the callback.
     */
    fun openPhotoPicker() {

        val model = com.luck.picture.lib.basic.PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
        model.setSelectorUIStyle(PictureStyleHelper.createStyle())
        model.setMaxSelectNum(1)
        model.setSelectionMode(1)
        model.isDisplayCamera(false)
        model.setPermissionDescriptionListener(PictureCallback())
        model.isDirectReturnSingle(true)
        model.forResult(object :
                OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: ArrayList<LocalMedia>?) {
                    // Only the first item is read, because at most one image can be selected.
                    val media: LocalMedia? = if(list != null) list.get(0) else null
                    if(media != null) {
                        // A content-scheme path is parsed as it is, and any other path is treated
                        // as a local file.
                        val uri = if(PictureMimeType.isContent(media.path)) Uri.parse(media.path)
                        else Uri.fromFile(File(media.path))

                        var bitmap: Bitmap? = null
                        try {

                            // API 28 and above decode through ImageDecoder and request a mutable
                            // bitmap, while older versions use MediaStore.
                            if (Build.VERSION.SDK_INT >= 28) {

                                var source = ImageDecoder.createSource(contentResolver, uri);
                                bitmap = ImageDecoder.decodeBitmap(
                                    source,
                                    ImageDecoder.OnHeaderDecodedListener { decoder, info, source ->
                                        decoder.setMutableRequired(true)
                                    })
                            }
                            else {
                                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                            }

                            // An empty parse result and any exception from decoding or parsing
                            // both show the same failure toast.
                            var code = com.king.zxing.util.CodeUtils.parseCode(bitmap)
                            if (TextUtils.isEmpty(code)) {
                                ToastHelper.show(ToastUtils.make(), "识别失败")
                            } else {
                               verifyCode(code!!)
                            }
                        }
                        catch (e: Exception) {
                            ToastHelper.show(ToastUtils.make(), "识别失败")
                        }
                    }
                }

                override fun onCancel() {
                    ToastHelper.show(ToastUtils.make(), "图片选择已取消")
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra is optional. If it is missing, empty or not parseable, typeData stays null and
        // every code goes to the server check.
        val typeJson = intent.getStringExtra("data")

        if(!TextUtils.isEmpty(typeJson)) {
            try {
                typeData = GsonUtils.fromJson(typeJson, TypeData::class.java)
            }
            catch (e: Exception) {

            }
        }


        val back = findViewById<ImageView>(R.id.ivLeft)
        back?.setOnClickListener {
            super.onBackPressed()
        }

        val photo = findViewById<TextView>(R.id.tvPhoto)
        photo?.setOnClickListener {
            openPhotoPicker()
        }
    }

    /**
     * Camera scans and gallery picks both come here. Analysis is stopped first so frames that
     * arrive during the check are ignored.
     */
    fun verifyCode(text: String) {
        cameraScan.setAnalyzeImage(false)
        // With type 2 no request is made: the text goes out as VERIFY_CODE_SCANNED and this screen
        // closes.
        if(typeData != null && typeData!!.type == 2) {
            val event = EventBus.obtain(EventCodes.VERIFY_CODE_SCANNED)
            event.setValues(text)
            event.post()
            finish()
            return
        }

        lifecycleScope.launch {
            // The request runs on IO; an exception leaves resp null, which counts as a failure.
            withContext(Dispatchers.IO) {

                var resp: VerifyOrderCodeResp? = null

                try {
                    resp = ApiServiceProvider.getService().checkOrderCode(text)
                }
                catch (e: Exception) {

                }

                // A missing response, ok false or a null verify_url all count as failure. The
                // toast shows the server's error text when there is one, and scanning resumes
                // after 2000 ms.
                if(resp == null || !resp.ok || resp.verify_url == null) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastHelper.show(ToastUtils.make(), resp?.error ?: "识别失败")
                        delay(2000)
                        cameraScan.setAnalyzeImage(true)
                    }
                } else {
                    lifecycleScope.launch(Dispatchers.Main) {

                        val bundle = Bundle()
                        // resp cannot be null here because the branch above handles null.
                        bundle.putString("URL", resp!!.verify_url)
                        bundle.putBoolean("showNavBar", true)

                        try {
                            ActivityUtils.startActivity(bundle, this@VerifyCodeActivity, CommonWeb2Activity::class.java)
                        }
                        catch (e: Exception) {

                        }

                        // The screen closes even if starting the web screen threw.
                        finish()
                    }
                }
            }
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {

        // Empty results are skipped and analysis keeps running.
        if(result.result.text != null && !TextUtils.isEmpty(result.result.text)) {
            var code = result.result.text

            verifyCode(code)
        }
    }
}

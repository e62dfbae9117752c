package com.rensatro.tklive.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
//I-TEMP import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.ActivityObsInfoBinding
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.tclibrary.xlib.base.activity.ActivityConfig

class OBSInfoActivity : BaseActivity() {

    /**
     * Assigned in initBinding; onCreate and createContentView both read it, so initBinding has to
     * run before either.
     */
    private lateinit var binding: ActivityObsInfoBinding

    private lateinit var clipboardManager: ClipboardManager

    private var docUrl: String? = null

    override fun initBinding() {
        binding = ActivityObsInfoBinding.inflate(layoutInflater)
    }

    fun onClick(view: View) {
        when (view) {
            binding.checkCourseButton -> {
//I-TEMP                 CommonWebActivity.startWithRefresh(this, docUrl, LiveSession.liveId, LiveSession.wid, LiveSession.groupId, LiveSession.unid, false)
            }
            binding.serverCopyText -> {
                // Copies the text the field shows at click time, not the original intent extra.
                val clipData = ClipData.newPlainText("Label", binding.serverInput.text)
                clipboardManager.setPrimaryClip(clipData)
                ToastHelper.show(ToastUtils.make(), "已复制到剪贴板")
            }
            binding.keyCopyText -> {
                val clipData = ClipData.newPlainText("Label", binding.keyInput.text)
                clipboardManager.setPrimaryClip(clipData)
                ToastHelper.show(ToastUtils.make(), "已复制到剪贴板")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back what onSaveInstanceState stored, so the session IDs passed to the course page
        // survive recreation.
        LiveSession.restore(savedInstanceState)

        binding.checkCourseButton.setOnClickListener(this::onClick)
        binding.serverCopyText.setOnClickListener(this::onClick)
        binding.keyCopyText.setOnClickListener(this::onClick)
        binding.serverInput.setText(intent.getStringExtra("Server"))
        binding.keyInput.setText(intent.getStringExtra("Key"))
        // Stays null when the "Doc" extra is absent and is passed on to CommonWebActivity as is.
        docUrl = intent.getStringExtra("Doc")
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val drawable = GradientDrawable()
        // Vertical gradient with the first color at the top and the second at the bottom.
        drawable.colors = intArrayOf(Color.parseColor("#FFFBE2E9"), Color.parseColor("#FFFCFCFC"))
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        binding.container.background = drawable
    }

    override fun getContentView(): View {
        return binding.root
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.showBack = true
        config.title = "电脑端直播"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LiveSession.save(outState)
    }

}

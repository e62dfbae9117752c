/*
 * Shows the operator list, lets the user pick a different one, and after confirmation switches to
 * it and logs in again. onCreate sets up the list and marks the operator id stored under "YYSID"
 * as selected. requestList then loads the operators and records the current operator's name for
 * the dialog text. Confirming the dialog calls switchOperator, which changes the operator, logs in
 * again, saves the new session and reopens HomeActivity in a fresh task.
 */
package com.rensatro.tklive.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.download.HttpManager
import app.ui.progress.ProgressManager
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.databinding.ActivityChgYysBinding
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.model.IdLabel
import com.rensatro.tklive.utils.SpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import com.tclibrary.xlib.base.activity.ActivityConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 切换运营商
 */
class ChgYysActivity : BaseActivity() {
    /**
     * Assigned in initBinding; getContentView and onCreate read it, so initBinding has to run
     * before either of them.
     */
    private lateinit var binding:ActivityChgYysBinding
    private lateinit var adapter:OperatorAdapter
    /**
     * Read once when the activity is created; it is not refreshed here after a switch, because a
     * successful switch finishes this screen.
     */
    private var yysId = SpUtils.getPref("YYSID", "")
    /**
     * Stays null until requestList finds an item whose id equals yysId.
     */
    private var operatorName:String? = null
    /**
     * Highlights only the rows whose id equals selectedId.
     */
    private class OperatorAdapter:BaseQuickAdapter<IdLabel,BaseViewHolder>(
        R.layout.adapter_text_select, null){

        /**
         * Changing this does not rebind rows by itself; it takes effect when rows are next bound.
         */
        var selectedId:String? = null

        override fun convert(viewHolder: BaseViewHolder, item: IdLabel) {
            viewHolder.setText(R.id.tvText, item.name)
            // Both branches set the color and the checker, because recycled rows may still show
            // the previous row's state.
            if (selectedId == item.id) {
                viewHolder.setTextColorRes(R.id.tvText, R.color.label_selected)
                viewHolder.setVisible(R.id.ivChecker, true)
            } else {
                viewHolder.setTextColorRes(R.id.tvText, R.color.label_normal)
                viewHolder.setVisible(R.id.ivChecker, false)
            }
        }
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.showBack = true
        config.title = "切换运营商"
    }

    override fun getContentView(): View {
        return binding.root
    }

    override fun initBinding() {
        binding = ActivityChgYysBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = RecycleViewItemDivider (this, LinearLayoutManager.VERTICAL,
            2,
            ContextCompat.getColor(this, R.color.split_line))
        // Insets the divider by 15dp on both sides.
        dividerItemDecoration.setMargin(DensityUtils.dp2px(15), DensityUtils.dp2px(15))
        binding.recyclerView.addItemDecoration(dividerItemDecoration)
        adapter = OperatorAdapter()
        binding.recyclerView.adapter = adapter

        // Set before the list arrives, so the first bind already marks the current operator.
        adapter.selectedId = yysId
        requestList()
        adapter.setOnItemClickListener { adapter, view, position ->
            val label = adapter.getItem(position) as IdLabel
            // Tapping the current operator does nothing and opens no dialog.
            if (label.id == yysId) {
                return@setOnItemClickListener
            }
            val msg = StringBuilder().apply {
                append("切换到运营商[")
                append(label.name)
                append("]")
            }.toString()
            // With current "A" and tapped "B", the text is "你当前为[A]运营商,将切换至[B]"; if the current
            // name was never resolved, it is "切换到运营商[B]".
            val yMsg = if (operatorName != null) {
                StringBuilder().apply {
                    append("你当前为[")
                    append(operatorName)
                    append("]运营商,将切换至[")
                    append(label.name)
                    append("]")
                }.toString()
            } else {
                msg
            }
            ConfirmDialog(this).apply {
                message(yMsg)
                setTitle("请确定是否切换运营商")
                // Both buttons share one listener: only the positive button starts the switch, and
                // either button dismisses the dialog.
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        switchOperator(label.id)
                    }
                    dialog.dismiss()
                }
                setPositiveButton(R.string.confirm, listener)
                setNegativeButton(R.string.cancel, listener)
            }.show()
        }
    }

    /**
     * Any exception becomes a null result, so a failed load leaves the list empty with no message.
     */
    private fun requestList() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val service = ApiServiceProvider.getService()
                    // Passes an empty string as the only argument.
                    service.getYysList("")
                } catch (e: Exception) {
                    null
                }
            }
            if (result?.ok == true) {
                val yyL = result.list
                val yys = yyL.find {
                    it.id == yysId
                }
                if (yys != null) {
                    operatorName = yys.name
                }
                adapter.setList(result.list)
            }
        }
    }


    /**
     * Runs the operator change and the re-login in sequence on the IO dispatcher while a progress
     * indicator is shown.
     */
    private fun switchOperator(id:String) {
        lifecycleScope.launch {
            ProgressManager.getInstance().show()
            val result = withContext(Dispatchers.IO) {
                try {
                    val service = ApiServiceProvider.getService()
                    val state = service.changeYys(id)
                    // Logs in again only after the change reports ok; otherwise the result is null
                    // and the failure toast is shown.
                    if (state?.ok == true) {
                        // Re-login uses the stored phone and platform_id, each defaulting to an
                        // empty string.
                        val param = mapOf<String, String?>(
                            "account" to SpUtils.getPref("phone", ""),
                            "platform_id" to SpUtils.getPref("platform_id", "")
                        )
                        ApiServiceProvider.getService().loginCommon(param)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            // Dismissed before the result is checked, so the indicator closes on success and on
            // failure alike.
            ProgressManager.getInstance().dismiss()
            if (result?.ok == true) {
                // Saved before HomeActivity starts, so the next screen reads the new session.
                SpUtils.saveLoginInfo(result)
                // Appends a slash, so an api value "host/v1" becomes "host/v1/".
                HttpManager.getInstance().setBaseUrl("${result.api}/")
                Intent(this@ChgYysActivity, HomeActivity::class.java).apply {
                    putExtra("tabInfo", result.tab)
                    putExtra("menuUrl", result.menu)
                    // Clears the existing task, so HomeActivity becomes its only activity;
                    // finish() also closes this screen.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(this)
                }
                finish()
            } else {
                ToastUtils.showShort("切换失败")
            }
        }
    }
}

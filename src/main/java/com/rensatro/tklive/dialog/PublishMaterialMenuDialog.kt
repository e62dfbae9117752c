/*
 * Shows a full-width bottom menu with two publishing choices, each opening a different activity.
 * `newInstance` packs `wid`, `unid` and an array of labels into the arguments. `onViewCreated`
 * gives the label with value 1 to `btnBK` and the label with value 2 to `btnXC`, storing the label
 * as that button's text and tag. On a click, the tapped button's label is added to the dialog's
 * own argument bundle as "selType", and that bundle is passed whole to the target activity. Every
 * click handled by the listener, including close, ends in `dismiss`.
 */
package com.rensatro.tklive.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ActivityUtils
import com.rensatro.tklive.activity.CommodityMaterialPublishActivity
import com.rensatro.tklive.activity.MaterialCommodityListActivity
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.model.UserMaterial
import com.telmetia.jcx.R

class PublishMaterialMenuDialog : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window only exists once the dialog is built, so width and bottom gravity are applied
        // here rather than in `onCreate`.
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
        // Each time the dialog is shown, the root view receives a click.
        dialog?.setOnShowListener {
            view?.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, so this happens in `onCreate`.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_publish_material_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnClose).setOnClickListener(clickListener)
        val btnScratch = view.findViewById<TextView>(R.id.btnBK).also {
            it.setOnClickListener(clickListener)
        }
        val btnBright = view.findViewById<TextView>(R.id.btnXC).also {
            it.setOnClickListener(clickListener)
        }
        // With a null array, both buttons keep their layout text. For example, given one label
        // with value 2 and text "X", only `btnXC` shows "X", and `btnBK` keeps a null tag.
        arguments?.getParcelableArray("types")?.forEach {
            val label = it as UserMaterial.Label
            // Each button's tag holds its label; a button with no matching label keeps a null
            // tag.
            if (label.value == 1) {
                btnScratch.text = label.label
                btnScratch.tag = it
            } else if (label.value == 2) {
                btnBright.text = label.label
                btnBright.tag = it
            }
        }
    }

    private val clickListener = object : SingleClickListener() {

        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.btnBK -> {
                    // This is the dialog's own bundle, so `wid`, `unid` and `types` go along with
                    // "selType" to the activity.
                    val publishArg = requireArguments()
                    publishArg.apply {
                        // With a null tag, the cast yields null and "selType" is stored as null.
                        putParcelable("selType", v.tag as? UserMaterial.Label)
                    }
                    ActivityUtils.startActivity(
                        publishArg,
                        requireActivity(),
                        MaterialCommodityListActivity::class.java
                    )
                }
                R.id.btnXC -> {
                    val publishArg = requireArguments()
                    publishArg.apply {
                        putParcelable("selType", v.tag as? UserMaterial.Label)
                    }
                    ActivityUtils.startActivity(
                        publishArg,
                        requireActivity(),
                        CommodityMaterialPublishActivity::class.java
                    )
                }
            }
            // Also reached for `btnClose`, which matches neither branch and so only dismisses.
            dismiss()
        }
    }

    companion object {
        fun newInstance(
            wid: String,
            unid: String,
            list: List<UserMaterial.Label>?
        ): PublishMaterialMenuDialog {
            return PublishMaterialMenuDialog().apply {
                arguments = Bundle().apply {
                    putString("wid", wid)
                    putString("unid", unid)
                    // A null list stores a null array, which the loop in `onViewCreated` skips.
                    putParcelableArray("types", list?.toTypedArray())
                }
            }
        }
    }
}

/*
 * Shows a bottom sheet for picking a two-level category: a left list of parent items and a right
 * list of the chosen parent's children. The factory stores a wid in the arguments, and
 * onViewCreated sets up both lists before calling requestTypes, which fetches the options off the
 * main thread and fills them. selectedLeft and selectedRight are shared by the click and bind
 * handlers to mark the current choice. Tapping a right row reports both choices through onSelected
 * and closes the sheet.
 */
package com.rensatro.tklive.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.DialogPublishTypeBinding
import com.rensatro.tklive.databinding.ItemTypeLeftBinding
import com.rensatro.tklive.databinding.ItemTypeRightBinding
import com.rensatro.tklive.model.PublishTypeItem
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublishTypeDialog : BaseBottomSheetDialogFragment() {
    /**
     * Returned by getDefaultDimAmount as the background dim amount.
     */
    private val collapsedRatio = 0.6f

    companion object Factory {
        /**
         * The wid is stored under the key "wid", which is the key requestTypes reads back.
         */
        fun newInstance(wid: String): PublishTypeDialog {
            val dialog = PublishTypeDialog()
            val args = Bundle().apply {
                putString("wid", wid)
            }
            dialog.arguments = args
            return dialog
        }
    }

    private lateinit var binding: DialogPublishTypeBinding
    /**
     * Public, so a caller can set it before the lists load; requestTypes then replaces it with the
     * loaded item that has the same id.
     */
    var selectedLeft: PublishTypeItem? = null
    var selectedRight: PublishTypeItem? = null
    /**
     * Receives the left and right items when a right row is tapped, just before the sheet is
     * dismissed.
     */
    var onSelected: ((PublishTypeItem, PublishTypeItem) -> Unit)? = null
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogPublishTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun requestTypes() {
        lifecycleScope.launch {
            val model = withContext(Dispatchers.IO) {
                try {
                    val apiService = ApiServiceProvider.getService()
                    val wid = arguments?.getString("wid") ?: ""
                    return@withContext apiService.getCategoryOptions(wid)
                } catch (ex: Exception) {
                    return@withContext null
                }
            }
            // A null model or an empty list skips all of the updates below.
            if ((model?.list?.size ?: 0) > 0) {
                if (selectedLeft == null) {
                    // With no earlier choice, the first parent becomes the default, so the right
                    // list is never empty-handed on first load.
                    selectedLeft = model!!.list.first()
                } else {
                    // Re-select the loaded item matching the previous left selection
                    model!!.list.forEach {
                        if (it.id == selectedLeft!!.id) {
                            selectedLeft = it
                        }
                    }
                }
                binding.leftRv.bindingAdapter.models = model.list
                // selectedLeft is non-null here because both branches above set it.
                binding.rightRv.bindingAdapter.models = selectedLeft!!.children
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.closeIv.setOnClickListener(this::onCloseClick)
        binding.leftRv.linear()
        binding.leftRv.setup {
            addType<PublishTypeItem>(R.layout.item_type_left)
            onClick(R.id.bg) {
                val item = getModel<PublishTypeItem>(layoutPosition)
                selectedLeft = item
                binding.rightRv.bindingAdapter.models = item.children
                // Rebinds every left row so the highlight moves from the old id to the new one.
                notifyDataSetChanged()
            }
            onBind {
                when (itemViewType) {
                    R.layout.item_type_left -> {
                        val item = getModel<PublishTypeItem>()
                        ItemTypeLeftBinding.bind(itemView).apply {
                            tv.text = item.name
                            // Matches by id rather than by instance, so a preselected item from
                            // another load is still highlighted.
                            if (item.id == selectedLeft?.id) {
                                tv.isSelected = true
                                layout.isSelected = true
                            } else {
                                layout.isSelected = false
                                tv.isSelected = false
                            }
                        }
                    }
                }
            }
            singleMode = true
        }
        binding.rightRv.linear()
        binding.rightRv.setup {

            addType<PublishTypeItem>(R.layout.item_type_right)
            onClick(R.id.bg) {
                val item = getModel<PublishTypeItem>(layoutPosition)
                selectedRight = item
                notifyDataSetChanged()
                // Right rows only come from selectedLeft's children, here and in requestTypes, so
                // selectedLeft is set whenever this click can fire.
                onSelected?.invoke(selectedLeft!!, selectedRight!!)
                dismiss()
            }
            onBind {
                when (itemViewType) {
                    R.layout.item_type_right -> {
                        val item = getModel<PublishTypeItem>()
                        ItemTypeRightBinding.bind(itemView).apply {
                            tv.text = item.name
                            if (item.id == selectedRight?.id) {
                                tv.isSelected = true
                                ivCheck.visibility = View.VISIBLE
                            } else {
                                tv.isSelected = false
                                // INVISIBLE keeps the check icon's space, so row text stays
                                // aligned.
                                ivCheck.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
            singleMode = true
        }
        // Called after both adapters are set up, because requestTypes assigns their models.
        requestTypes()
    }

    override fun getDefaultDimAmount(): Float {
        return collapsedRatio
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }
}

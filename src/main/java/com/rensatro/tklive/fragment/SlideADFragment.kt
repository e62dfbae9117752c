/*
 * Shows a horizontal list of slide ad images whose first entry is a fixed "ADD" placeholder tile;
 * tapping that tile opens a single-item picture selector, and the chosen media is uploaded and
 * inserted right after the placeholder. Each real item has an action sheet to add, edit or delete
 * its link. A link is either a custom URL typed into a dialog or a goods link picked in
 * CommodityManagerDialog, whose result comes back asynchronously as an EventBus COMMODITY_PICKED
 * event. The host supplies the initial items through SlideAdListener.loadItems and hears about
 * every change through the other callbacks, while the fragment mutates the shared SlideItem
 * objects in place. pendingAction remembers which menu action was chosen, so showResultToast can
 * report it later, and selectedItem ties a pending goods pick to its item.
 */
package com.rensatro.tklive.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.databinding.AdapterSlideAdItemBinding
import com.rensatro.tklive.databinding.FragmentSlideADBinding
import com.rensatro.tklive.dialog.ActionDialog
import com.rensatro.tklive.dialog.BottomActionSheet
import com.rensatro.tklive.dialog.CommodityManagerDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.model.Commodity
import com.rensatro.tklive.model.SlideHeader
import com.rensatro.tklive.model.SlideItem
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.GlideEngine
import com.rensatro.tklive.utils.PictureStyleHelper
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils
import com.bumptech.glide.Glide
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.entity.LocalMedia
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.launch

class SlideADFragment : BaseFragment() {
    /**
     * Set by pickCommodity and consumed then cleared by the COMMODITY_PICKED listener; while it is
     * null, incoming commodity events are ignored.
     */
    private var selectedItem: SlideItem? = null

    private var listener: SlideAdListener? = null

    /**
     * onItemUpdated fires both for newly uploaded items and for link changes, onItemRemoved after
     * a confirmed delete, and onImageClicked on an image tap; loadItems is read once in
     * onViewCreated, and a null result keeps the current list.
     */
    interface SlideAdListener {
        fun onItemRemoved(item: SlideItem)
        fun onItemUpdated(item: SlideItem)
        fun onImageClicked(item: SlideItem)

        fun loadItems(): List<SlideItem>?
    }

    fun setListener(listener: SlideAdListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription is made in onCreate and tied to the fragment's lifecycle at the end of
        // this method, so it is scoped to this fragment.
        val observer = EventBus.register(EventCodes.COMMODITY_PICKED)
        observer.setListener {
            if (!it.isEvent(EventCodes.COMMODITY_PICKED)) {
                return@setListener
            }
            // Events that arrive while the fragment is not resumed are dropped without touching
            // selectedItem, so the item stays marked as pending.
            if (!isResumed) {
                return@setListener
            }
            if (selectedItem == null) {
                return@setListener
            }
            // Only the first Commodity of the event's first value is used, and the list is
            // expected to hold at least one entry.
            val commodity = (it.getValue<List<Commodity>>(0))[0]
            selectedItem?.apply {
                // link_type 1 is the goods-link value that showLinkOptions checks when it builds
                // the edit and delete menu.
                link_type = 1
                link = commodity.url
                goods_name = commodity.name
                // The item is changed in place, so the adapter is told to redraw; handing it the
                // same models would not reveal the change.
                mBinding.recyclerView.bindingAdapter.notifyDataSetChanged()
                listener?.onItemUpdated(selectedItem!!)
                // Cleared before the toast so a later event cannot overwrite this item again.
                selectedItem = null
                showResultToast()
            }
        }
        observer.bindLifecycle(this)
    }

    /**
     * Codes stored in pendingAction; because pendingAction starts at 0 it reads as
     * actionAddCustomLink until a menu choice sets it.
     */
    private val actionAddCustomLink: Int = 0
    private val actionEditCustomLink: Int = 1
    private val actionDeleteCustomLink: Int = 2
    private val actionAddGoodsLink: Int = 3
    private val actionEditGoodsLink: Int = 4
    private val actionDeleteGoodsLink: Int = 5
    /**
     * Written just before each action starts and read by showResultToast, which for goods links
     * runs only later when the pick event arrives.
     */
    private var pendingAction = 0

    private lateinit var mBinding: FragmentSlideADBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentSlideADBinding.inflate(getLayoutInflater(), container, false)
        return mBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = mBinding.recyclerView
        recyclerView.linear(RecyclerView.HORIZONTAL)
        // Horizontal spacing that is drawn before the first tile and after the last one as well as
        // between tiles.
        recyclerView.divider {
            orientation = DividerOrientation.HORIZONTAL
            setDivider(6, true)
            startVisible = true
            endVisible = true
        }
        recyclerView.setup {
            addType<SlideItem>(R.layout.adapter_slide_ad_item)
            addType<SlideHeader>(R.layout.adapter_slide_ad_header)
            onBind {
                // Only SlideItem rows are customised here; SlideHeader rows are shown with their
                // layout as inflated.
                if (itemViewType == R.layout.adapter_slide_ad_item) {
                    val item = getModel<SlideItem>()
                    val binding = AdapterSlideAdItemBinding.bind(this.itemView)
                    // The "ADD" picUrl marks the placeholder tile; real items load their picture
                    // and show the link and close controls, while the placeholder shows the add
                    // hints instead.
                    if (item.picUrl != "ADD") {
                        Glide.with(context)
                            .load(item.picUrl)
                            .placeholder(R.mipmap.default_empty)
                            .into(binding.imgv)
                        binding.bottomTv.visibility = View.INVISIBLE
                        binding.tvAdd.visibility = View.VISIBLE
                        binding.imgvdf.visibility = View.INVISIBLE
                        binding.tvTint.visibility = View.INVISIBLE
                        binding.ivClose.visibility = View.VISIBLE
                        // A link counts as present when it is longer than one character, and the
                        // button label switches between replace and add.
                        if (item.link != null && item.link!!.length > 1) {
                            binding.tvAdd.text = "替换链接"
                        } else {
                            binding.tvAdd.text = "添加链接"
                        }
                    } else {
                        // The image is cleared because view holders are recycled and could still
                        // show a previous item's picture.
                        binding.imgv.setImageDrawable(null)
                        binding.bottomTv.visibility = View.VISIBLE
                        binding.tvAdd.visibility = View.INVISIBLE
                        binding.imgvdf.visibility = View.VISIBLE
                        binding.tvTint.visibility = View.VISIBLE
                        binding.ivClose.visibility = View.INVISIBLE
                    }
                }
            }
            onClick(R.id.tvAdd) {
                val model = getModel<SlideItem>()
                showLinkOptions(model)
            }
            onClick(R.id.ivClose) {
                val model = getModel<SlideItem>()
                showDeleteConfirm(model)
            }
            onClick(R.id.imgv) {
                val model = getModel<SlideItem>()
                listener?.onImageClicked(model)
            }
            // Any of the placeholder's add views opens the picker, limited to one selection.
            onClick(R.id.tvTint, R.id.imgvdf, R.id.bottomTv) {
                val selectionModel = PictureSelector.create(this@SlideADFragment).openGallery(SelectMimeType.ofAll())
                selectionModel.setSelectorUIStyle(PictureStyleHelper.createStyle())
                selectionModel.setImageEngine(GlideEngine(requireContext()))
                selectionModel.setMaxSelectNum(1)
                selectionModel.setRequestedOrientation(-1)
                // Shows a permission tip over the picker's view while a permission is being
                // requested, and removes it when dismissed.
                selectionModel.setPermissionDescriptionListener(object : OnPermissionDescriptionListener {
                    override fun onDismiss(fragment: Fragment?) {
                        val viewGroup = fragment?.requireView() as ViewGroup
                        DrawableUtils.hidePermissionTip(viewGroup)
                    }

                    override fun onPermissionDescription(
                        fragment: Fragment?,
                        permissionArray: Array<String>?
                    ) {
                        val viewGroup = fragment?.requireView()
                        if (viewGroup is ViewGroup) {
                            DrawableUtils.updatePermissionState(false, viewGroup, permissionArray)
                        }
                    }

                })
                selectionModel.forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // Only the first selected media is used; a null or empty result adds
                        // nothing.
                        val media = result?.getOrNull(0)
                        media?.let {
                            addItemWithLocalMedia(it)
                        }
                    }

                    override fun onCancel() {
                        // no-op
                    }
                })
            }
        }
        // The host's list is copied into a new ArrayList, so later adds and removes here change
        // the copy, while the SlideItem objects themselves stay shared with the host.
        val items = listener?.loadItems()
        if (items != null) {
            this.items = ArrayList(items)
        }
        // contains relies on SlideItem equality; this keeps exactly one placeholder at index 0,
        // which is why uploads are inserted at index 1.
        if (!this.items.contains(placeholder)) {
            this.items.add(0, placeholder)
        }
        recyclerView.bindingAdapter.models = this.items
    }

    /**
     * After onViewCreated this holds the placeholder at index 0, followed by the real items.
     */
    private var items = mutableListOf<SlideItem>()
    private val placeholder = SlideItem(
        picUrl = "ADD",
        goods_name = null,
        link_type = 0,
        originWidth = "",
        originHeight = "",
        scale = "",
        link = ""
    )

    private fun addItemWithLocalMedia(it: LocalMedia) {
        // The upload runs in the fragment's lifecycleScope; a null result means nothing is added
        // and no callback fires.
        lifecycleScope.launch {
            val attachments = BUtils.uploadMedia(it, true)
            if (attachments != null) {
                val newItem = SlideItem(
                    picUrl = attachments.url,
                    goods_name = "",
                    link_type = 0,
                    originWidth = attachments.width,
                    originHeight = attachments.height,
                    scale = "1.0",
                    link = ""
                )
                // Index 1 puts the newest upload right after the placeholder, e.g. [ADD, A, B]
                // becomes [ADD, new, A, B].
                items.add(1, newItem)
                mBinding.recyclerView.bindingAdapter.models = items
                listener?.onItemUpdated(newItem)
            }
        }
    }


    /**
     * The item is removed only when the user confirms; the listener hears about it after the
     * dialog is dismissed.
     */
    private fun showDeleteConfirm(item: SlideItem) {
        val dialog = ConfirmDialog(requireContext())
        dialog.setTitle("是否删除？")
        dialog.setPositiveButton("确定") { dialogInterface, _ ->
                items.remove(item)
                mBinding.recyclerView.bindingAdapter.models = items
                dialogInterface.dismiss()
                listener?.onItemRemoved(item)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * The menu depends on the link state: a null or empty link gives add-goods and add-custom,
     * link_type 0 gives edit and delete for a custom link, link_type 1 gives edit and delete for a
     * goods link, and any other type gives an empty sheet.
     */
    private fun showLinkOptions(item: SlideItem) {
        val options = when {
            TextUtils.isEmpty(item.link) -> arrayOf(
                buildColoredOption("添加商品链接"),
                buildColoredOption("添加自定义链接")
            )

            item.link_type == 0 -> arrayOf(
                buildColoredOption("修改自定义链接"),
                buildColoredOption("删除自定义链接")
            )

            item.link_type == 1 -> arrayOf(
                buildColoredOption("修改商品链接"),
                buildColoredOption("删除商品链接")
            )

            else -> arrayOf<CharSequence>()
        }
        val builder = BottomActionSheet.Builder()
        builder.setItems(*options.map { it.toString() }.toTypedArray())
        builder.setCancelable(true)
        builder.setOnItemClickListener { dialog, selectedIndex ->
                when {
                    // These conditions repeat the order used to build the options, so index 0 or 1
                    // maps back to the option the user saw; changing one without the other would
                    // run the wrong action.
                    TextUtils.isEmpty(item.link) -> when (selectedIndex) {
                        0 -> {pendingAction = actionAddGoodsLink
                            pickCommodity(item) }
                        1 -> {pendingAction = actionAddCustomLink; showCustomLinkDialog(item)}
                    }

                    item.link_type == 0 -> when (selectedIndex) {
                        0 -> {pendingAction = actionEditCustomLink; showCustomLinkDialog(item)}
                        // Deleting only empties link and leaves link_type as it was; the next menu
                        // then takes the empty-link branch.
                        1 -> {pendingAction = actionDeleteCustomLink; item.link = ""
                            mBinding.recyclerView.bindingAdapter.notifyDataSetChanged()
                            listener?.onItemUpdated(item)
                            showResultToast()
                        }
                    }

                    item.link_type == 1 -> when (selectedIndex) {
                        0 -> { pendingAction = actionEditGoodsLink
                            pickCommodity(item) }
                        1 -> {pendingAction = actionDeleteGoodsLink; item.link = ""
                            mBinding.recyclerView.bindingAdapter.notifyDataSetChanged()
                            listener?.onItemUpdated(item)
                            showResultToast()
                        }
                    }
                }
                dialog.dismiss()
            }
        builder.build().show(this.childFragmentManager)
    }

    /**
     * Goods links are set asynchronously: the item is remembered here and updated by the
     * COMMODITY_PICKED listener registered in onCreate.
     */
    private fun pickCommodity(item: SlideItem) {
        selectedItem = item
        CommodityManagerDialog.newInstance(2)
            .show(this.childFragmentManager, "CommodityManagerDialog")
    }

    private fun showResultToast() {
        // Any value without a case gives an empty message.
        val msg = when (pendingAction) {
            actionAddCustomLink -> "添加自定义链接成功"
            actionEditCustomLink -> "修改自定义链接成功"
            actionDeleteCustomLink -> "删除自定义链接成功"
            actionAddGoodsLink -> "添加商品链接成功"
            actionEditGoodsLink -> "修改商品链接成功"
            actionDeleteGoodsLink -> "删除商品链接成功"
            else -> ""
        }
        ToastUtils.make().showToast(msg)
    }

    private fun showCustomLinkDialog(item: SlideItem) {
        val inflate = View.inflate(
            context,
            R.layout.view_set_custom_link,
            null
        )
        val editText = inflate.findViewById<EditText>(R.id.et)
        // The field is prefilled with the current link, so editing starts from the existing value.
        editText.setText(item.link)

        ActionDialog(this.requireContext())
            .setTitle("添加自定义链接")
            .setView(inflate)
            .setPositiveButton("保存") { dialog, _ ->
                val input = editText.text.toString().trim { it <= ' ' }
                // The input must contain "shop.example/" and its host must be shop.example or a
                // subdomain of it before the format check runs. Otherwise it is rejected and the
                // dialog stays open.
                val host = Uri.parse(input).host
                if (!input.contains("shop.example/") ||
                    !(host.equals("shop.example", true) || host?.endsWith(".shop.example", true) == true)) {
                    ToastUtils.make().showToast("仅支持平台内部链接")
                    return@setPositiveButton
                }
                // dismiss is called only on this success path; a failed format check shows a toast
                // without dismissing.
                if (RegexUtils.isURL(input)) {
                    item.link = input
                    // Saving a custom link always sets link_type to 0, even if the item held a
                    // goods link before.
                    item.link_type = 0
                    mBinding.recyclerView.bindingAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                    listener?.onItemUpdated(item)
                    showResultToast()
                } else {
                    ToastUtils.make().showToast("请输入正确的网址链接")
                }
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    /**
     * Wraps the whole text in a single foreground colour span.
     */
    private fun buildColoredOption(text: String): CharSequence {
        val spannable = SpannableString(text)
        val color = Color.parseColor("#007AFF")
        spannable.setSpan(
            ForegroundColorSpan(color),
            0,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }


    fun doNothing() {

    }
}

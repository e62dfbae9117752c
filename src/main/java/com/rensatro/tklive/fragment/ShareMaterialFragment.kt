/*
 * Shows a product's share material as a scrollable card and shares it to WeChat, either as one
 * rendered image or as a set of saved images. Shortly after the view is created, loadMaterialExtra
 * fetches extra data, attaches a QR code bitmap, and on success builds four tabs and renders tab
 * 0. Tabs 0–2 fill the reused extraBinding layout through renderPictures, while tab 3 swaps in a
 * lazily built grid, contentViewB, through showContentViewB; the scroll view holds only one of the
 * two at a time. shareMaterial, updateImages and the click handler all branch on whether tab 3 is
 * current, and updateImages refills the slot that the last picture click recorded in
 * currentImageView. setMaterial must run before the delayed load, because material is lateinit and
 * read there.
 */
package com.rensatro.tklive.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentShareMaterialBinding
import com.rensatro.tklive.databinding.ViewCommodityShareMaterialABinding
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.CommodityMaterial
import com.rensatro.tklive.model.CommodityMaterialExtra
import com.rensatro.tklive.model.SimpleTabEntity
import com.rensatro.tklive.model.Spec
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.ImageSaver
import com.rensatro.tklive.utils.QrCodeUtils
import com.rensatro.tklive.utils.WeChatShareUtils
import com.rensatro.tklive.utils.showToast
import com.rensatro.tklive.view.RatioImageView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.download.HttpManager
import app.ui.progress.ProgressManager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.telmetia.jcx.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class ShareMaterialFragment : BaseFragment() {

    /**
     * Set only through setMaterial; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var material: CommodityMaterial
    /**
     * Assigned only in the load success callback, before initTabs wires the tab listener, so
     * renderPictures never runs without it.
     */
    private lateinit var materialExtra: CommodityMaterialExtra
    private lateinit var binding: FragmentShareMaterialBinding
    /**
     * The picture slot whose replacement was last requested: set by clickListener, read by
     * updateImages. It stays null until a picture or refresh icon is clicked, and updateImages
     * dereferences it with !! on tabs 0–2.
     */
    private var currentImageView: ImageView? = null
    private var changeImageListener: ChangeImageListener? = null
    /**
     * Inflated once with the scroll view only as the source of layout params, not attached;
     * renderPictures attaches its root and rebuilds its contents on every switch among tabs 0–2.
     */
    private val extraBinding by lazy { ViewCommodityShareMaterialABinding.inflate(LayoutInflater.from(requireContext()), binding.scrollView, false) }
    /**
     * Null until tab 3 is first shown, then kept, so the grid's list survives tab switches.
     */
    private var contentViewB: View? = null
    private val imageHelper by lazy { ImageSaver() }
    /**
     * Holds only the latest saveAndShareImage subscription; an earlier one is overwritten without
     * being disposed.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null

    /**
     * Shows the scroll tip while the card is not near its bottom and hides it within 40dp of the
     * end.
     */
    private val scrollListener = object : NestedScrollView.OnScrollChangeListener {
        private val threshold = DensityUtils.dp2px(40)
        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            // Tab 3's grid has no tip; showContentViewB hides it and this listener leaves it
            // alone.
            val isBContent = binding.tabLayout.currentTab == 3
            if (isBContent) {
                return
            }
            // The scroll view's single child, so this is the full content height.
            val measuredHeight = v.getChildAt(0).measuredHeight
            // At 3x density the threshold is 120px. With a 1000px viewport over 2000px of content,
            // isBottom needs scrollY >= 880.
            val isBottom = v.height + scrollY >= measuredHeight - threshold
            // 未滚动到底部时显示提示，到底部后隐藏
            if (isBottom) {
                // Only VISIBLE and GONE are switched between, and visibility is written only when
                // it actually changes.
                if (binding.scrollTipText.visibility == View.VISIBLE) {
                    binding.scrollTipText.visibility = View.GONE
                }
            } else {
                if (binding.scrollTipText.visibility == View.GONE) {
                    binding.scrollTipText.visibility = View.VISIBLE
                }
            }
        }


    }

    /**
     * Positions follow the titles in initTabs: 0 single image, 1 four images, 2 long image, each
     * passed straight to renderPictures as its mode, and 3 the grid. Reselecting a tab does
     * nothing.
     */
    private val tabListener = object : OnTabSelectListener {
        override fun onTabReselect(position: Int) {
        }

        override fun onTabSelect(position: Int) {
            if (position == 3) {
                showContentViewB()
            } else {
                renderPictures(position)
            }
        }
    }

    /**
     * On tab 3 the whole grid list is replaced. On other tabs only list[0] is used, so an empty
     * list throws. When the slot's parent is a FrameLayout, as with the containers from
     * createPictureView, the URL goes on the container and the image's 0/1 tag picks the rounded
     * style; otherwise the URL goes on the ImageView's own tag. These are the same places
     * clickListener reads the URL from.
     */
    fun updateImages(list: List<String>) {
        if (binding.tabLayout.currentTab == 3) {
            val recyclerView = contentViewB!!.findViewById<RecyclerView>(R.id.recyclerView)
            @Suppress("UNCHECKED_CAST")
            val adapter = recyclerView.adapter as BaseQuickAdapter<String, *>
            adapter.setNewInstance(list.toMutableList())
        } else {
            val url = list[0]
            val parentView = currentImageView?.parent
            if (parentView is FrameLayout) {
                // createPictureView tags the selected picture 1, so in long-image mode only the
                // first picture keeps its rounded top corners when replaced; the others are tagged
                // 0 and get plain center-crop.
                val isLarge = (currentImageView?.tag ?: 0) == 1
                loadImage(currentImageView!!, url, isLarge)
                parentView.tag = url
            } else {
                loadThumbnail(currentImageView!!, url)
                currentImageView!!.tag = url
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every other method reads binding, so none of them may run before this assignment.
        binding = FragmentShareMaterialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes only the image-sharing chain; the load chain is bound to the lifecycle through
        // rxLifecycle instead.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scrollView.setOnScrollChangeListener(scrollListener)

        binding.wechatButton.setOnClickListener(clickListener)
        binding.wechatCircleButton.setOnClickListener(clickListener)

        // The cast requires the tip's background to be a GradientDrawable. Its colors become a
        // gradient from the given ARGB color to transparent.
        val drawable = binding.scrollTipText.background as GradientDrawable
        drawable.setColors(intArrayOf(Color.parseColor("#85000000"), Color.TRANSPARENT))

        // The 200 ms delay puts the network load after the first layout pass.
        view.postDelayed({ loadMaterialExtra() }, 200)
    }

    fun setMaterial(material: CommodityMaterial) {
        this.material = material
    }

    /**
     * The request runs on the io scheduler, QR generation on the computation scheduler, and the
     * success handler on the main thread. A missing "wid" or "unid" argument is sent as an empty
     * string.
     */
    private fun loadMaterialExtra() {
        val wid = requireArguments().getString("wid", "")
        val unid = requireArguments().getString("unid", "")
        HttpManager.getInstance().create(Api::class.java)
            .getMaterialInfo(material.id, wid, unid)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { generateQrCode(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<CommodityMaterialExtra>() {
                // Reveals the card container and the button row, which stay hidden until data
                // arrives, then renders tab 0 and copies material.content to the clipboard.
                override fun onSuccess(result: CommodityMaterialExtra) {
                    (binding.scrollView.parent as View).visibility = View.VISIBLE
                    (binding.wechatButton.parent as View).visibility = View.VISIBLE

                    // Must come before initTabs and renderPictures, since both paths read
                    // materialExtra.
                    materialExtra = result
                    initTabs()
                    renderPictures(0)

                    (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText("Label", material.content))
                    ToastUtils.make().showToast("转发文案已复制到粘贴板")
                }

            })
    }

    /**
     * Builds a single-line, end-ellipsized 10sp row; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    private fun createSpecView(spec: Spec): View {
        val context = requireContext()
        val view = TextView(context)
        view.textSize = 10f
        view.setTextColor(DrawableUtils.getColor(R.color.text_black))
        view.ellipsize = TextUtils.TruncateAt.END
        view.maxLines = 1
        view.layoutParams = LinearLayout.LayoutParams(-1, -2)
        // Label "颜色" with values ["红", "蓝"] builds "颜色：红 / 蓝 / ". Trimming the last three
        // characters gives "颜色：红 / 蓝". With no values, only the label is shown.
        var text = "${spec.label}："
        spec.value.forEach { text = "$text$it / " }
        text = text.removeSuffix(" / ")
        view.text = text
        return view
    }

    /**
     * Child order is fixed: index 0 is the square RatioImageView and index 1 is the 19dp refresh
     * icon at the top end. clickListener takes child 0 as the image and setPictureVisibility hides
     * child 1. The image's tag stores the select flag as 1 or 0, and the container's tag stores
     * the URL.
     */
    private fun createPictureView(url: String, select: Boolean): View {
        val context = requireContext()
        val container = FrameLayout(context)

        val containerLayoutParams = LinearLayout.LayoutParams(-1, -2)
            .apply { topMargin = DensityUtils.dp2px(8) }
        container.layoutParams = containerLayoutParams

        val pictureView = RatioImageView(context)
        pictureView.ratio = "H,1:1"
        pictureView.layoutParams = FrameLayout.LayoutParams(-1, -2)

        val refreshIcon = ImageView(context)
        refreshIcon.setImageResource(R.mipmap.icon_refresh)
        val genericLayoutParams = FrameLayout.LayoutParams(
            DensityUtils.dp2px(19),
            DensityUtils.dp2px(19)
        ).apply {
            gravity = Gravity.END
            topMargin = DensityUtils.dp2px(8)
            marginEnd = DensityUtils.dp2px(8)
        }
        refreshIcon.layoutParams = genericLayoutParams

        container.addView(pictureView)
        container.addView(refreshIcon)

        // The icon's parent is a FrameLayout container, so clicks land in clickListener's last
        // matching branch.
        refreshIcon.setOnClickListener(clickListener)

        loadImage(pictureView, url, select)
        pictureView.tag = if (select) 1 else 0
        container.tag = url
        return container
    }

    /**
     * Handles modes 0–2 from the tab index. It swaps the scroll content to the extraBinding card,
     * scrolls to the top, then rebuilds pictures, QR code, specs, prices, subsidy text, avatar and
     * recommendation line from material and materialExtra.
     */
    @SuppressLint("SetTextI18n")
    private fun renderPictures(mode: Int) {
        val context = requireContext()
        val extraBinding = extraBinding

        // A NestedScrollView accepts only one direct child and throws IllegalStateException on a
        // second, so the grid must be removed before the card is added.
        if (contentViewB != null && binding.scrollView.indexOfChild(contentViewB) != -1) {
            binding.scrollView.removeAllViews()
        }
        if (binding.scrollView.indexOfChild(extraBinding.root) == -1) {
            binding.scrollView.addView(extraBinding.root)
            // The tip reappears whenever the card is reattached; scrollListener hides it again
            // near the bottom.
            binding.scrollTipText.visibility = View.VISIBLE
        }
        binding.scrollView.fullScroll(View.FOCUS_UP)

        // 设置背景
        extraBinding.root.background = DrawableUtils.createRoundDrawable(Color.parseColor("#FF4D4F"), DensityUtils.dp2px(12))
        extraBinding.layoutBottom.background = DrawableUtils.createCornerDrawable(
            Color.parseColor("#EEEDF2"),
            0f,
            0f,
            DensityUtils.dp2px(8).toFloat(),
            DensityUtils.dp2px(8).toFloat()
        )

        // Cleared first so that switching tabs does not stack pictures from the previous mode.
        extraBinding.layoutPictures.removeAllViews()
        val pictures = material.pictures
        // Modes 0 and 1 read pictures[0], so an empty picture list throws; mode 2 just adds
        // nothing.
        when (mode) {
            0 -> {
                // 单图
                extraBinding.layoutPictures.addView(createPictureView(pictures[0], true))
                extraBinding.layoutSmallImages.visibility = View.GONE
            }
            1 -> {
                // 四图：一张大图加最多三张小图
                extraBinding.layoutPictures.addView(createPictureView(pictures[0], true))

                // With 3 pictures, for example, the small row shows, slots 1 and 2 get pictures[1]
                // and pictures[2], and slot 3 is hidden because getOrNull(3) is null.
                if (pictures.size <= 1) {
                    extraBinding.layoutSmallImages.visibility = View.GONE
                } else {
                    extraBinding.layoutSmallImages.visibility = View.VISIBLE

                    val url1 = pictures.getOrNull(1)
                    if (url1 == null) {
                        extraBinding.layoutSmallImage1.visibility = View.GONE
                    } else {
                        extraBinding.layoutSmallImage1.visibility = View.VISIBLE
                        extraBinding.layoutSmallImage1.setOnClickListener(clickListener)

                        // The thumbnail's tag holds its URL, which the slot click sends to the
                        // listener.
                        extraBinding.ivSmallImage1.tag = url1
                        loadThumbnail(extraBinding.ivSmallImage1, url1)
                    }

                    val url2 = pictures.getOrNull(2)
                    if (url2 == null) {
                        extraBinding.layoutSmallImage2.visibility = View.GONE
                    } else {
                        extraBinding.layoutSmallImage2.visibility = View.VISIBLE
                        extraBinding.layoutSmallImage2.setOnClickListener(clickListener)

                        extraBinding.ivSmallImage2.tag = url2
                        loadThumbnail(extraBinding.ivSmallImage2, url2)
                    }

                    val url3 = pictures.getOrNull(3)
                    if (url3 == null) {
                        extraBinding.layoutSmallImage3.visibility = View.GONE
                    } else {
                        extraBinding.layoutSmallImage3.visibility = View.VISIBLE
                        extraBinding.layoutSmallImage3.setOnClickListener(clickListener)

                        extraBinding.ivSmallImage3.tag = url3
                        loadThumbnail(extraBinding.ivSmallImage3, url3)
                    }
                }
            }
            2 -> {
                // 长图：最多五张纵向排列
                for ((index, url) in pictures.withIndex()) {
                    // Stops at index 5, so at most five pictures (indices 0–4) are stacked; 7
                    // pictures give 5 views, and only the first is drawn as selected.
                    if (index == 5) break
                    extraBinding.layoutPictures.addView(createPictureView(url, index == 0))
                }
                extraBinding.layoutSmallImages.visibility = View.GONE
            }
        }

        // 二维码
        Glide.with(context).load(materialExtra.qrCode)
            .into(extraBinding.ivQrCode)

        // 规格，最多三条
        val spec = materialExtra.spec
        // Stops after index 2, so at most three spec rows are shown; a null or empty spec list
        // skips the rebuild entirely.
        if (spec != null && spec.isNotEmpty()) {
            extraBinding.layoutSpecs.removeAllViews()
            for (i in materialExtra.spec!!.withIndex()) {
                extraBinding.layoutSpecs.addView(createSpecView(i.value))
                if (i.index == 2) {
                    break
                }
            }
        }

        // 标题、价格
        extraBinding.tvName.text = material.product.name
        // The price is shown as given, prefixed with a full-width yen sign and not formatted.
        extraBinding.tvPrice.text = "￥${material.product.price}"

        // 原价
        val yj = materialExtra.yj
        if (yj == null || yj.isEmpty()) {
            extraBinding.tvOriginalPrice.visibility = View.GONE
        } else {
            extraBinding.tvOriginalPrice.visibility = View.VISIBLE
            extraBinding.tvOriginalPrice.text = "￥${materialExtra.yj}"
            // Replaces all paint flags with strike-through plus anti-aliasing, which clears any
            // other flags on this paint.
            extraBinding.tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        // 补贴语
        val helpSubsidy = materialExtra.help_subsidy
        if (helpSubsidy == null || helpSubsidy.isEmpty()) {
            extraBinding.tvHelpSubsidy.visibility = View.GONE
        } else {
            extraBinding.tvHelpSubsidy.visibility = View.VISIBLE
            extraBinding.tvHelpSubsidy.text = materialExtra.help_subsidy
        }

        // 头像、用户名
        Glide.with(extraBinding.ivAvatar).load(materialExtra.thumb_pic)
            .placeholder(R.mipmap.default_avatar)
            .into(extraBinding.ivAvatar)

        // The username is shortened with DrawableUtils.ellipsize before the fixed suffix is
        // appended.
        extraBinding.tvRecommend.text = buildString {
            append(DrawableUtils.ellipsize(materialExtra.username, 12))
            append("给你推荐一个宝贝")
        }
    }

    /**
     * On the first call it builds the grid card: a change-image button, a three-column grid and an
     * adapter seeded with up to nine pictures. Later calls reuse it, so replacements made through
     * updateImages persist across tab switches.
     */
    private fun showContentViewB() {
        val context = requireContext()

        if (contentViewB == null) {
            val inflater = LayoutInflater.from(context)
            val light = inflater.inflate(R.layout.view_commodity_share_material_b, binding.scrollView, false)
            contentViewB = light
            val btn = light.findViewById<View>(R.id.btnChangeImage)
            btn.background = DrawableUtils.createRoundDrawable(DrawableUtils.getColor(R.color.page_background), DensityUtils.dp2px(15))
            btn.setOnClickListener(clickListener)
            val rv = light.findViewById<RecyclerView>(R.id.recyclerView)
            rv.layoutManager = GridLayoutManager(context, 3)
            // Each cell is center-cropped with 4dp rounded corners. onItemViewHolderCreated adds a
            // 2dp margin on every side, leaving 4dp between neighbouring cells.
            val imageAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_material_image) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    Glide.with(holder.itemView.context).load(item)
                        .transform(
                            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dp2px(4))
                        )
                        .into(holder.getView<ImageView>(R.id.ivPic))
                }

                override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, position: Int) {
                    super.onItemViewHolderCreated(viewHolder, position)
                    val margin = DensityUtils.dp2px(2)
                    (viewHolder.getView<View>(R.id.ivPic).layoutParams as ViewGroup.MarginLayoutParams)
                        .setMargins(margin, margin, margin, margin)
                }
            }
            rv.adapter = imageAdapter
            // 最多展示 9 张
            val pictures = if (material.pictures.size > 9) material.pictures.subList(0, 9) else material.pictures
            imageAdapter.setNewInstance(pictures)
        }

        // Mirror of the check in renderPictures: the card must leave before the grid is added as
        // the only child.
        if (binding.scrollView.indexOfChild(extraBinding.root) != -1) {
            binding.scrollView.removeAllViews()
        }
        if (binding.scrollView.indexOfChild(contentViewB) == -1) {
            binding.scrollView.addView(contentViewB!!)
            binding.scrollTipText.visibility = View.GONE
        }
        // Posted so the grid has a measured width by the time its height is derived from it.
        contentViewB!!.post { adjustRecyclerHeight() }
    }

    // 列表高度与宽度一致
    private fun adjustRecyclerHeight() {
        val rv = contentViewB!!.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutParams = rv.layoutParams
        layoutParams.height = rv.width
        rv.layoutParams = layoutParams
    }

    /**
     * One debounced listener serves every clickable view. The identity checks come first, and the
     * FrameLayout-parent branch comes last so that it catches only the views not matched above,
     * such as the refresh icons. The grid button passes the grid's current list with a limit of 9,
     * and the single-picture paths pass one URL with a limit of 1.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            when {
                v === binding.wechatButton -> {
                    shareMaterial(true)
                }
                v === binding.wechatCircleButton -> {
                    shareMaterial(false)
                }
                v.id == R.id.btnChangeImage -> {
                    val adapter = contentViewB!!.findViewById<RecyclerView>(R.id.recyclerView).adapter
                    @Suppress("UNCHECKED_CAST")
                    val list = (adapter as BaseQuickAdapter<*, *>).data as MutableList<String>
                    changeImageListener?.onImageSelected(list, 9)
                }
                v === extraBinding.layoutSmallImage1 -> {
                    currentImageView = extraBinding.ivSmallImage1
                    changeImageListener?.onImageSelected(mutableListOf(currentImageView!!.tag as String), 1)
                }
                v === extraBinding.layoutSmallImage2 -> {
                    currentImageView = extraBinding.ivSmallImage2
                    changeImageListener?.onImageSelected(mutableListOf(currentImageView!!.tag as String), 1)
                }
                v === extraBinding.layoutSmallImage3 -> {
                    currentImageView = extraBinding.ivSmallImage3
                    changeImageListener?.onImageSelected(mutableListOf(currentImageView!!.tag as String), 1)
                }
                // For a refresh icon, the container's child 0 is the image to refill and the
                // container's tag is its current URL.
                v.parent is FrameLayout -> {
                    val parent = v.parent as FrameLayout
                    currentImageView = parent.getChildAt(0) as ImageView
                    changeImageListener?.onImageSelected(mutableListOf(parent.tag as String), 1)
                }
                else -> {
                }
            }
        }
    }

    /**
     * A selected picture is center-cropped with 8dp rounding on its top-left and top-right corners
     * only. Others are center-cropped with square corners. Both are requested at 500×500 px.
     */
    private fun loadImage(view: ImageView, url: String, select: Boolean) {
        Glide.with(view)
            .load(url)
            .apply {
                if (select) {
                    val radius = DensityUtils.dp2px(8).toFloat()
                    transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), GranularRoundedCorners(radius, radius, 0f, 0f))
                } else {
                    centerCrop()
                }
            }
            .override(500, 500)
            .into(view)
    }

    /**
     * Thumbnails are center-cropped and requested at 300×300 px.
     */
    private fun loadThumbnail(view: ImageView, url: String) {
        Glide.with(view)
            .load(url)
            .centerCrop()
            .override(300, 300)
            .into(view)
    }

    /**
     * Called around the screenshot in saveAndShareImage. It hides each container's refresh icon
     * and the shown small-image slots with INVISIBLE, so the layout does not shift. Slots already
     * GONE are skipped, so restoring never reveals an empty slot.
     */
    private fun setPictureVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        for (i in 0 until extraBinding.layoutPictures.childCount) {
            val container = extraBinding.layoutPictures.getChildAt(i) as ViewGroup
            container.getChildAt(1).visibility = visibility
        }

        if (extraBinding.layoutSmallImage1.visibility != View.GONE) {
            extraBinding.layoutSmallImage1.visibility = visibility
        }
        if (extraBinding.layoutSmallImage2.visibility != View.GONE) {
            extraBinding.layoutSmallImage2.visibility = visibility
        }
        if (extraBinding.layoutSmallImage3.visibility != View.GONE) {
            extraBinding.layoutSmallImage3.visibility = visibility
        }
    }

    /**
     * Tab order fixes the meaning of currentTab everywhere else: indices 0–2 render modes, and 3
     * is the grid.
     */
    private fun initTabs() {
        val titles = arrayListOf<CustomTabEntity>(
            SimpleTabEntity("单图"),
            SimpleTabEntity("四图"),
            SimpleTabEntity("长图"),
            SimpleTabEntity("多图")
        )
        binding.tabLayout.setTabData(titles)
        binding.tabLayout.setOnTabSelectListener(tabListener)
    }

    /**
     * wechatButton passes true and wechatCircleButton passes false.
     */
    private fun shareMaterial(moments: Boolean) {
        if (binding.tabLayout.currentTab == 3) {
            shareContentB(moments)
        } else {
            saveAndShareImage(moments)
        }
    }

    /**
     * Renders the scroll view's current child into a bitmap, logs its PNG-encoded size, then
     * writes it as a quality-95 JPEG under a fixed name in the external cache dir, overwriting the
     * previous share image. The saved File is emitted on success and the Bitmap itself on failure.
     * The subscriber restores the hidden controls and picks the matching share call by the emitted
     * type.
     */
    private fun saveAndShareImage(moments: Boolean) {
        setPictureVisibility(false)

        val cacheDir = requireContext().externalCacheDir
        disposable = Observable.create<Any> { emitter ->
            val view = binding.scrollView.getChildAt(0)
            val bitmap = DrawableUtils.viewToBitmap(view)
            val size = WeChatShareUtils.bitmapToPngBytes(bitmap, false).size
            LogUtils.d("Bitmap: ${size / 1024}KB")

            val file = File(cacheDir, "shareTempImage.jpg")
            if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, 95, true)) {
                LogUtils.d("Image file: ${file.length() / 1024}KB")
                emitter.onNext(file)
            } else {
                emitter.onNext(bitmap)
            }
            emitter.onComplete()
        }
            .compose(HttpManager.applySchedulers())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: Any ->
                setPictureVisibility(true)
                // moments true gives scene 0 and false gives scene 1.
                val scene = if (!moments) 1 else 0

                if (result is File) {
                    WeChatShareUtils.shareImageFile(requireContext(), scene, result.absolutePath)
                } else if (result is Bitmap) {
                    WeChatShareUtils.shareBitmap(requireContext(), scene, result)
                }
            }
    }

    /**
     * Below Android N, a moments share goes through shareImages and then shares all collected
     * URIs. Otherwise images go through saveImages: with moments the URIs are shared afterwards,
     * and without it a dialog asks the user to post from the album. Both callbacks show progress
     * on start and dismiss it on error or finish.
     */
    private fun shareContentB(moments: Boolean) {
        val recyclerView = contentViewB!!.findViewById<RecyclerView>(R.id.recyclerView)

        @Suppress("UNCHECKED_CAST")
        val list = (recyclerView.adapter as BaseQuickAdapter<String, *>).data

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && moments) {
            imageHelper.shareImages(
                requireContext(),
                list,
                object : ImageSaver.SaveCallback {
                    // Each callback object has its own list, so every share starts with no URIs.
                    private val savedUris = ArrayList<Uri>()

                    override fun onStart() {
                        ProgressManager.getInstance().show()
                    }

                    override fun onSaved(imageUrl: String, filePath: String, uri: Uri, index: Int) {
                        savedUris.add(uri)
                    }

                    override fun onError() {
                        ProgressManager.getInstance().dismiss()
                    }

                    override fun onFinish() {
                        ProgressManager.getInstance().dismiss()
                        WeChatShareUtils.shareImages(requireContext(), savedUris)
                    }
                })
        } else {
            imageHelper.saveImages(
                requireContext(),
                list,
                object : ImageSaver.SaveCallback {
                    private val savedUris = ArrayList<Uri>()

                    override fun onStart() {
                        ProgressManager.getInstance().show()
                    }

                    override fun onSaved(imageUrl: String, filePath: String, uri: Uri, index: Int) {
                        // URIs are kept only when they will be shared; the dialog path does not
                        // need them.
                        if (moments) savedUris.add(uri)
                    }

                    override fun onError() {
                        ProgressManager.getInstance().dismiss()
                    }

                    override fun onFinish() {
                        ProgressManager.getInstance().dismiss()
                        if (moments) {
                            WeChatShareUtils.shareImages(requireContext(), savedUris)
                        } else {
                            displayShareDialog(moments)
                        }
                    }
                })
        }
    }

    /**
     * Its only caller passes false, so the title shown is "去朋友圈转发". The positive button dismisses
     * the dialog and opens WeChat, and the message is aligned to the start for its three lines.
     */
    private fun displayShareDialog(moments: Boolean) {
        val s = if (moments) "发送给微信好友" else "去朋友圈转发"
        val dialog = ConfirmDialog(requireContext()).title(s)
        dialog.message(
            """
                文案已复制，可长按粘贴
                图片已保存到相册
                打开微信，从手机相册中选择图片发布""".trimIndent()
        )
        dialog.setPositiveButton("前往微信")
        { d: DialogInterface, _: Int ->
            d.dismiss()
            DrawableUtils.openWeChat(requireContext())
        }.setNegativeButton(R.string.cancel, null).apply {
            getMessageView().gravity = Gravity.START
            show()
        }
    }

    /**
     * Until this is set, every onImageSelected call is skipped by the safe call and picture clicks
     * do nothing.
     */
    fun setOnChangeImageButtonClickListener(listener: ChangeImageListener) {
        this.changeImageListener = listener
    }

    /**
     * Receives the current URLs and the most images that may be chosen: 9 for the grid and 1 for a
     * single slot.
     */
    interface ChangeImageListener {
        fun onImageSelected(list: MutableList<String>, maxSelected: Int)
    }

    companion object {
        /**
         * Mutates the given object and returns it so it fits in the map step of loadMaterialExtra.
         * The QR code is built from mate.url with size argument 300.
         */
        @JvmStatic
        fun generateQrCode(mate: CommodityMaterialExtra): CommodityMaterialExtra {
            mate.qrCode = QrCodeUtils.createQrCode(mate.url, 300)
            return mate
        }
    }
}

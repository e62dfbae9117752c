/*
 * Binds ShortVideo items into the feed's item layout, switching each row between a live and a
 * regular video presentation based on item.showLiving(). convert fills the row on a full bind, and
 * the payload overload of onBindViewHolder re-applies only the follow icon after the base class
 * has bound. Follow state comes from focusMap, keyed by author xuid, whose entries overwrite
 * item.is_focus whenever a row binds. The expandable description and its scroll container are
 * linked through ExpandStateListener, which resizes the scroll view and toggles the collapse
 * button as the text opens or closes.
 */
package com.rensatro.tklive.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.model.ShortVideo
import com.rensatro.tklive.view.AnimationImageView
import com.rensatro.tklive.view.ExpandableTextView
import com.rensatro.tklive.view.MyScroolView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import kotlin.jvm.internal.Ref

class ShortVideoAdapter : BaseQuickAdapter<ShortVideo, BaseViewHolder>(R.layout.adapter_video_item) {

    /**
     * Read in convert for non-live rows that show a product card, so changing it affects only rows
     * bound afterwards.
     */
    var createVisible = false
    var activity: Context? = null
    init {
        // Registers these views so taps on them are reported through the base adapter's
        // child-click listener, leaving the follow, like, comment, share, product and live actions
        // to the host.
        addChildClickViewIds(
            R.id.igvFocus,
            R.id.tvLike,
            R.id.tvComment,
            R.id.tvShareVideo,
            R.id.product_bg,
            R.id.tvCreate,
            R.id.tv_living,
            R.id.bg_live_product
        )
    }

    /**
     * Maps author xuid to a follow flag, and a null author or xuid uses key 0. An entry overrides
     * item.is_focus when a row binds, and an absent key leaves the item's own flag unchanged.
     */
    val focusMap = hashMapOf<Int,Boolean>()

    private fun toggleExpand(tvContent: Ref.ObjectRef<ExpandableTextView>, v: View) {
        tvContent.element.toggle()
    }
    /**
     * Partial refresh path that runs super first, then sets the follow icon background for
     * non-official items, for example video_gz_00020 when the author is followed and
     * video_gz_00000 otherwise.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position)
        if(item.is_official!=1){
            focusMap[item.author?.xuid?:0]?.let { item.is_focus = it }
            if(item.is_focus){
                holder.setBackgroundResource(R.id.igvFocus,R.drawable.video_gz_00020)
            }else{
                holder.setBackgroundResource(R.id.igvFocus,R.drawable.video_gz_00000)
            }
        }

    }
    override fun convert(holder: BaseViewHolder, item: ShortVideo) {
        // Live rows show the live badge, info and product overlay and hide the progress
        // background, side icon and create button, while the follow, like and count views are left
        // as they are.
        if(item.showLiving()){
            holder.setVisible(R.id.tv_living,true)
            holder.setVisible(R.id.bg_live_info,true)
            holder.setVisible(R.id.bg_live_product,true)
            holder.setVisible(R.id.timeProgressBg,false)
            holder.setGone(R.id.vertical_icon,true)
            holder.setGone(R.id.tvCreate,true)
        }else{
            holder.setGone(R.id.tv_living,true)
            holder.setGone(R.id.bg_live_info,true)
            holder.setGone(R.id.bg_live_product,true)
            holder.setVisible(R.id.timeProgressBg,true)
            holder.setVisible(R.id.vertical_icon,true)
            holder.setVisible(R.id.tvLike,true)
            // Ensure follow button visibility reflects the current focus state
            focusMap[item.author?.xuid?:0]?.let { item.is_focus = it }
            if(item.is_focus){
                holder .setVisible(R.id.igvFocus,false)
            }else{
                holder .setVisible(R.id.igvFocus,true)
                holder.setBackgroundResource(R.id.igvFocus,R.drawable.video_gz_00000)
            }
            holder.setVisible(R.id.head_icon,true)
            holder.setVisible(R.id.tvShareVideo,true)
            holder.setText(R.id.tvLike,item.praiseNumText())
            holder.setText(R.id.tvShareVideo,item.shareNumText())
            holder.setText(R.id.tvComment,item.commentNumText())
            // The like icon is red when item.is_praise is set, and setBounds with the drawable's
            // minimum size is required because setCompoundDrawables does not size drawables
            // itself.
            if (item.is_praise){
                val drawable = context!!.resources.getDrawable(R.mipmap.heart_icon_red)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                holder.getView<TextView>(R.id.tvLike).setCompoundDrawables(null, drawable, null, null)
            }else{
                val drawable = context!!.resources.getDrawable(R.mipmap.heart_icon)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                holder.getView<TextView>(R.id.tvLike).setCompoundDrawables(null, drawable, null, null)
            }
        }
        // Ensure primary visuals are visible for both live and non-live
        holder.setVisible(R.id.img_thumb, true)
        holder.setVisible(R.id.tvNickname, true)
        // Live rows put the live title in the nickname and other rows put the author name there,
        // and a null value prints as "@null" through string concatenation.
        if (item.showLiving()) {
            holder.setText(R.id.tvNickname, "@" + item.live?.title)
        } else {
            holder.setText(R.id.tvNickname, "@" + item.author?.name)
        }
        // 内容过长展开或者收起
        val tvContent = Ref.ObjectRef<ExpandableTextView>()
        tvContent.element = holder.itemView.findViewById(R.id.tvContent)

        // Text width is ScreenUtils.getScreenWidth() less 101 dp (44+33+7+17) of horizontal space.
        tvContent.element.initWidth(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(44+33+7+17))
        tvContent.element.setMaxLines(3)
        // 180 dp is also the height ExpandStateListener caps the scroll view at when the opened
        // text exceeds this full height.
        tvContent.element.setShowFullHeight(DensityUtils.dp2px(180))
        tvContent.element.setHasAnimation(false)
        tvContent.element.setCloseInNewLine(false)
        if (item.showLiving()) {
            tvContent.element.setOriginalText(item.live?.content)
        } else {
            tvContent.element.setOriginalText(item.content)
        }
        tvContent.element.setOpenSuffixColor(Color.WHITE)
        tvContent.element.setCloseSuffixColor(Color.WHITE)
        val scrollView = Ref.ObjectRef<MyScroolView>()
        scrollView.element = holder.itemView.findViewById(R.id.scrollContent)
        tvContent.element.setOpenAndCloseCallback(ExpandStateListener(scrollView, tvContent, holder))

        holder.getView<TextView>(R.id.tvCloseExpand).setOnClickListener { v ->
            toggleExpand(tvContent,v )
        }
        Glide.with(holder.itemView).load(item.coverUrl).fitCenter().into(
            holder.getView<ImageView>(R.id.img_thumb)
        )
        var thumbProfile: AnimationImageView = holder.getView(R.id.head_icon)
        Glide.with(holder.itemView).load(item.author?.thumb_pic).circleCrop().placeholder(
            R.mipmap.default_avatar).into(
            thumbProfile.getImageView())
        // An open live stream enables the avatar's play animation and hides head_icon_bg, and a
        // null live counts as closed.
        thumbProfile.setEnablePlay(item.live?.open?:false)
       if(item.live?.open?:false){
           holder.setVisible(R.id.head_icon_bg,false)
       }else{
           holder.setVisible(R.id.head_icon_bg,true)
       }
        holder.setVisible(R.id.img_thumb,true)
        item.type
        // Both live indicators must hold an AnimationDrawable in the layout, since the cast throws
        // otherwise, and start() runs on every bind of a live row.
        if(item.showLiving()){
            //正在直播
            val imgLiving = holder.getView<ImageView>(R.id.img_living)
            val animationDrawable = imgLiving.drawable as AnimationDrawable
            animationDrawable.start()

            val imgLivingS = holder.getView<ImageView>(R.id.img_living_s)
            val animationDrawableS = imgLivingS.drawable as AnimationDrawable
            animationDrawableS.start()
        }
        holder.setVisible(R.id.igvLivingTop,item.live?.open?:false)
        val productList = item.product
        // The product card shows only the first product and only when product_type is 0. For
        // example, a non-live row with two products and product_type 0 shows product[0]'s name,
        // "¥" plus its price and its icon, and tvCreate follows createVisible.
        if(productList.isNotEmpty() && item.product_type==0){
            if(item.showLiving()){
                holder.setGone(R.id.product_bg,true)
            }else{
                val product = productList[0]
                holder.setVisible(R.id.product_bg,true)
                holder.setText(R.id.product_title,product.name)
                holder.setText(R.id.product_price, "¥"+product.price)
                Glide.with(holder.itemView).load(product.pic).centerCrop().into(
                    holder.getView<ImageView>(R.id.product_icon))
                holder.setVisible(R.id.tvCreate,createVisible)

            }
        }else{
            holder.setGone(R.id.product_bg,true)
            holder.setGone(R.id.tvCreate,true)
        }
        // tv_focus mirrors is_focus, which for non-live rows was just refreshed from focusMap.
        if(item.is_focus){
            holder.setVisible(R.id.tv_focus,true)
        }else{
            holder.setVisible(R.id.tv_focus,false)
        }
    }

    /**
     * Keeps the description's scroll container sized to the opened text. When the text is taller
     * than the full height, the container is capped at 180 dp and the collapse button is shown;
     * otherwise it wraps content and the button is gone.
     */
    private class ExpandStateListener

        (private val scrollView: Ref.ObjectRef<MyScroolView>, private val expandedView: Ref.ObjectRef<ExpandableTextView>, private val holder: BaseViewHolder) :
        ExpandableTextView.ExpandListener {
        override fun onClose() {
            val layoutParams = scrollView.element.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Reassigning layoutParams makes the view lay out again with the new height.
            scrollView.element.layoutParams = layoutParams
            holder.setGone(R.id.tvCloseExpand,true)
        }

        override fun onOpen() {
            val layoutParams = scrollView.element.layoutParams
            if (expandedView.element.overFullHeight) {
                layoutParams.height =
                    DensityUtils.dp2px(180)
                holder.setVisible(R.id.tvCloseExpand,true)
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.setGone(R.id.tvCloseExpand,true)
            }
            scrollView.element.layoutParams = layoutParams

        }
    }
}

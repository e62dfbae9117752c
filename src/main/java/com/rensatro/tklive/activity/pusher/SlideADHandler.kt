/*
 * Shows a draggable ad banner as an overlay inside a container and keeps its state in one shared
 * object holding the item list and a left/top position in percent of screen size. updateBanner and
 * the SlideAdListener callbacks change that state and then call refreshView, which creates the
 * view on first use, places it with translations and shows or hides it. When a drag ends, the new
 * percentages are stored and an upload is scheduled through the handler's message 0. Each upload
 * sends the whole state as JSON.
 */
package com.rensatro.tklive.activity.pusher

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.DraggableTouchListener
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.fragment.SlideADFragment
import com.rensatro.tklive.model.SlideAdBanner
import com.rensatro.tklive.model.SlideItem
import com.rensatro.tklive.utils.BUtils
import com.youth.banner.indicator.RectangleIndicator
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.telmetia.jcx.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SlideADHandler(private val viewContainer:ViewGroup, private val lifeCycleOwner: LifecycleOwner):SlideADFragment.SlideAdListener{
    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getAppScreenHeight()
    /**
     * Both sizes come from the screen width, so the ad keeps its shape. On a 1080 px wide screen,
     * integer division gives 380 x 213 px.
     */
    private val adWidth = screenWidth * 132/375
    private val adHeight = screenWidth * 74/375

    /**
     * A left and top of -1f both mean no position is stored yet; refreshView then computes a
     * default.
     */
    private val slideAdBanner = SlideAdBanner(-1f, -1f, null)
    private val adapter = SlideBannerAdapter(ArrayList())

    private var banner: Banner<SlideItem, SlideBannerAdapter>? = null
    private var adView: View? = null

    /**
     * The view is pinned to the parent's top-left corner, so its translation is its offset from
     * that corner. User swiping inside the banner is turned off, so the touch listener on the view
     * handles the drag.
     */
    private fun createAdView():View{
        return View.inflate(viewContainer.context, R.layout.view_slide_ad, null).apply {
            layoutParams = ConstraintLayout.LayoutParams(adWidth, adHeight).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            this@SlideADHandler.banner = findViewById(R.id.banner)
            banner!!.setUserInputEnabled(false)
            banner!!.setIndicator(RectangleIndicator(viewContainer.context))
            setOnTouchListener(touchListener)
        }
    }

    /**
     * Places the ad's right edge 4.27 percent in from the screen's right edge. With a 1080 px
     * width: (1080-380)*100/1080 = 64.81, minus 4.27 gives 60.54, which becomes a translationX of
     * about 654 px. The top value is used directly as a percent of screen height.
     */
    private fun computeDefaultPosition():FloatArray{
        val left = (screenWidth - adWidth)*100/screenWidth.toFloat() - 4.27f
        val top = BUtils.getMenuFontSize()*1f
        return floatArrayOf(left, top)
    }

    /**
     * Only the first call inflates and attaches the view and binds the adapter. Later calls reuse
     * that view.
     */
    private fun refreshView(){
        if(adView==null) {
            adView = createAdView()
            viewContainer.addView(adView)
            // Ties the banner to the owner's lifecycle.
            banner!!.setAdapter(adapter).addBannerLifecycleObserver(lifeCycleOwner)
            adapter.setOnItemClick {_,_->}
        }
        val imgs = slideAdBanner.banners
        if(imgs!=null&&imgs.isNotEmpty()){
            //显示，并刷新数据
            setVisible(true)
            adapter.setDatas(imgs)
            //使用原有地址
            val left: Float
            val top :Float
            // Only the -1/-1 pair counts as unset; any stored pair is reused as it is.
            if(slideAdBanner.left==-1f&&slideAdBanner.top==-1f){
                //没有，重新计算
                val (newLeft, newTop) = computeDefaultPosition()
                slideAdBanner.left = newLeft
                slideAdBanner.top = newTop
                left = slideAdBanner.left/100*screenWidth
                top = slideAdBanner.top/100*screenHeight
                //无地址时，此时的位置也是新地址，进行同步
                postAdToServer()
            }else{
                //有地址，直接使用
                left = slideAdBanner.left/100*screenWidth
                top = slideAdBanner.top/100*screenHeight
            }
            adView!!.translationX=left
            adView!!.translationY=top
        }else{
            //隐藏
            slideAdBanner.left = -1f
            slideAdBanner.top = -1f
            setVisible(false)
        }
    }

    override fun loadItems(): List<SlideItem>? {
        return slideAdBanner.banners
    }

    /**
     * Removes the item by equality. If that empties the list, the ad is hidden and the cleared
     * position is uploaded.
     */
    override fun onItemRemoved(cmd: SlideItem) {
        slideAdBanner.banners?.remove(cmd)
        refreshView()
        postAdToServer()
    }

    fun releaseBanner(){
        banner = null
    }

    /**
     * Acts only while a delayed upload is pending: it cancels the delay and sends the upload
     * message now.
     */
    fun resetTimer(){
        if(handler.hasMessages(0)){
            handler.removeMessages(0)
            handler.sendEmptyMessage(0)
        }
    }

    /**
     * Copies the fields into the existing object and ignores null. The list is assigned by
     * reference, so later edits here also change the caller's list.
     */
    fun updateBanner(banner: SlideAdBanner?){
        if(banner == null)
            return
        slideAdBanner.left = banner.left
        slideAdBanner.top = banner.top
        slideAdBanner.banners = banner.banners
        refreshView()
    }

    /**
     * Does nothing until the view exists, or after releaseBanner.
     */
    fun setVisible(visible:Boolean){
        if(banner==null){
            return
        }
        banner!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        adView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private val touchListener = object :DraggableTouchListener(){
        override fun onDrag(v: View, x: Float, y: Float) {
        }

        // Stores the position as a percent of the screen, for example x = 540 on a 1080 px width
        // gives 50. Each drag end restarts the 3 second delay, so only the last position in a
        // burst of drags is uploaded.
        override fun onDragEnd(v: View) {
            slideAdBanner.left = v.x * 100 / screenWidth
            slideAdBanner.top = v.y * 100 / screenHeight

            // upload the new position once dragging has been idle for a while
            if (handler.hasMessages(0)) {
                handler.removeMessages(0)
            }
            handler.sendEmptyMessageDelayed(0, 3000)

            slideAdBanner.top = slideAdBanner.top
            slideAdBanner.left = slideAdBanner.left
        }

        // Draws the dragged ad above its sibling views.
        override fun onDragStart(v: View) {
            v.bringToFront()
        }
    }

    /**
     * The callback returns true, which marks the message as handled. Message 0 is the only message
     * used.
     */
    private val handler = Handler { handleMessage(it) }

    private fun handleMessage(msg: Message):Boolean{
        postAdToServer()
        return true
    }

    /**
     * Serializes left, top and banners on the calling thread. The network call runs on the IO
     * dispatcher inside the owner's lifecycleScope. Its result and any exception are discarded.
     */
    private fun postAdToServer(){
        val adBanner = slideAdBanner
        if(adBanner!=null){
            val adCmd = Gson().toJson(adBanner)
            lifeCycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO){
                    try{
                        ApiServiceProvider.getService()
                            .callAuxiliaryFunc(LiveSession.wid, LiveSession.liveId, 8, adCmd)
                    }catch (e:Exception){
                        null
                    }
                }
            }
        }
    }

    override fun onImageClicked(cmd: SlideItem) {

    }

    /**
     * A new item goes to the front of the list. If an equal item is already there, it is kept and
     * the new one is not added.
     */
    override fun onItemUpdated(cmd: SlideItem) {
        if(slideAdBanner.banners==null){
            slideAdBanner.banners = mutableListOf(cmd)
        }else{
            slideAdBanner.banners!!.apply {
                if(!contains(cmd)){
                    add(0, cmd)
                }
            }
        }
        refreshView()
        postAdToServer()
    }

    private class SlideBannerAdapter(items: List<SlideItem>) :
        BannerAdapter<SlideItem, SlideImageHolder>(items) {

        private var itemClickBlock: ((item: SlideItem, position: Int) -> Unit)? = null

        public fun setOnItemClick(block:((item: SlideItem, position: Int) -> Unit)){
            itemClickBlock = block
        }

        override fun onBindView(
            holder: SlideImageHolder,
            data: SlideItem?,
            position: Int,
            size: Int
        ) {
            // If the item or its picUrl is null, nothing is loaded into the image.
            data?.picUrl?.run {
                Glide.with(holder.imageView)
                    .load(this)
                    .into(holder.imageView)
            }
        }

        /**
         * Each page is a full-size ImageView that is center-cropped.
         */
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): SlideImageHolder {
            val view = ImageView(parent?.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return SlideImageHolder(view)
        }
    }

    private class SlideImageHolder(val imageView: ImageView) :
        RecyclerView.ViewHolder(imageView)
}

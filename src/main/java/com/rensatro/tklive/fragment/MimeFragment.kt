/*
 * Shows the user's avatar, name, coin balance and VIP details, plus a horizontal row of daily
 * rewarded-video tasks and shortcuts to other screens. fetchGoldInfo loads GoldInfo on every
 * resume and after each reward, and caches it in goldInfo for the QR-code dialog. Task progress is
 * the daily counter BUtils.todayCodeKey("MIME"). refreshTaskList marks that many of the taskCount
 * slots as watched, and startTask raises the counter only when the ad reports a reward.
 * taskStarted keeps a second video from starting until the ad's onClose runs.
 */
package com.rensatro.tklive.fragment

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.download.HttpManager

import com.rensatro.tklive.ads.AdConfig
import com.rensatro.tklive.ads.RewardVideoAd
import com.rensatro.tklive.activity.ChgYysActivity
import com.rensatro.tklive.activity.LiveStrategyListActivity
import com.rensatro.tklive.activity.TemplateActivity
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentMimeBinding
import com.rensatro.tklive.dialog.AddWxDialog
import com.rensatro.tklive.dialog.CoinDropDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.GoldInfo
import com.rensatro.tklive.model.WatchVideo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ImageSaver
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R

import java.io.File

class MimeFragment: BaseFragment() {

    /**
     * Assigned in onCreateView, so every view access, including the network and ad callbacks,
     * relies on the view having been created first.
     */
    private lateinit var binding: FragmentMimeBinding
    /**
     * True from the moment a video is requested until the ad's onClose, and both click paths that
     * start a task check it.
     */
    private var taskStarted = false
    /**
     * Stays null until the first successful fetch, so tapping the QR frame before then does
     * nothing.
     */
    private var goldInfo: GoldInfo? = null
    /**
     * Number of task slots, copied from AdConfig.totalMax in onViewCreated; it is 0 until then.
     */
    private var taskCount = 0
    private val adapter = Adapter()
    /**
     * The ImageSaver is only built the first time a QR code is saved.
     */
    private val toolsLazy: Lazy<ImageSaver> = lazy { ImageSaver() }

    /**
     * One listener is shared by five frames and picks the action by comparing the clicked view
     * with each binding view.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v == binding.flSy) {
                goldInfo?.let {
                    // 显示保存到本地的弹窗
                    AddWxDialog
                        .newInstance(it.wechat_qrcode, "1.保存二维码\n 2.微信扫一扫选取相册二维码查看详情 \n 3.进入公众号，社群中心-个人中心进行领取")
                        .apply {
                            setShowButton(true)
                            // The dialog button saves the QR image through ImageSaver and then
                            // toasts the folder it was written to.
                            setButtonClickListener { dialog, which ->
                                val list = ArrayList<String>()
                                list.add(goldInfo!!.wechat_qrcode)
                                var fp = ""
                                toolsLazy.value.saveImages(requireContext(), list, object : ImageSaver.SaveCallback{
                                    override fun onSaved(
                                        imageUrl: String,
                                        filePath: String,
                                        uri: Uri,
                                        result: Int
                                    ) {
                                        // Keeps only the parent directory of the saved file, or an
                                        // empty string when the path has no parent.
                                        fp = File(filePath).parent?:""
                                    }

                                    override fun onStart() {
                                    }

                                    override fun onError() {
                                    }

                                    override fun onFinish() {
                                        // Runs after saving ends; if onSaved never ran, for
                                        // example after onError, the toast shows no folder.
                                        ToastHelper.show(ToastUtils.make(),"图片已保存到："+ fp)
                                    }

                                })
                            }
                            // Inside apply, javaClass is the dialog's class, so the dialog's class
                            // name is the tag.
                            show(this@MimeFragment.childFragmentManager, javaClass.name)
                        }
                }
            }else if (v==binding.flSpsc){
                // 视频素材
                var it = Intent(requireContext(), TemplateActivity::class.java)
                // These extras choose what TemplateActivity shows; the flSz frame opens the same
                // activity without extras.
                it.putExtra("className","VideoMaterial")
                it.putExtra("title","")
                ActivityUtils.startActivity(requireActivity(),it)
            }else if (v==binding.flSz){
                ActivityUtils.startActivity(requireActivity(),TemplateActivity::class.java)
            }
            else if (v==binding.flLiveStrategy){
                // 直播策略
                ActivityUtils.startActivity(requireActivity(), LiveStrategyListActivity::class.java)
            }
            else if (v==binding.flYys){
                ActivityUtils.startActivity(requireActivity(), ChgYysActivity::class.java)
            }
        }
    }



    /**
     * Requests the balance for the stored merchant's wid and unid; the lifecycle binding drops the
     * response once the fragment is gone. A failed call or an empty body leaves the views and
     * goldInfo unchanged.
     */
    fun fetchGoldInfo(){
        BUtils.loadMerchant().let {
            HttpManager.getInstance().create(Api::class.java).getUserGoldInfo(it.wid,it.unid)
                .compose(HttpManager.applySchedulers())
                .compose(rxLifecycle.bindToLifecycle<GoldInfo>())
                .subscribe(object : HttpCallback<GoldInfo>(){
                    override fun onResult(
                        success: Boolean,
                        body: GoldInfo?,
                        e: Exception?
                    ) {
                        if (success&&body!=null){
                            goldInfo = body
                            // Joins the amount with the configured coin name, so gold 120 with
                            // coin name X displays "120X".
                            binding.tvGold.setText("${body.gold}${AdConfig.instance.coinName}")
                            // The VIP frame appears only for a non-empty level name; otherwise it
                            // is hidden.
                            if (goldInfo?.lev_name != null &&!TextUtils.isEmpty(goldInfo?.lev_name)){
                                binding.vipFrame.visibility=View.VISIBLE
                                binding.tvVipName.setText(goldInfo?.lev_name)
                                binding.tvVipExpires.setText("${goldInfo?.lev_expires}")
                            } else
                                binding.vipFrame.visibility=View.GONE
                        }
                    }
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMimeBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume shows balance changes made on other screens when the user
        // returns.
        fetchGoldInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before refreshTaskList runs below, or the task row would be built with zero
        // slots.
        taskCount = AdConfig.instance.totalMax
        binding.vipFrame.visibility=View.GONE
        binding.flSy.setOnClickListener(clickListener)
        binding.flSpsc.setOnClickListener(clickListener)
        binding.flSz.setOnClickListener(clickListener)
        binding.flYys.setOnClickListener(clickListener)
        binding.flLiveStrategy.setOnClickListener(clickListener)
        binding.recyclerView.adapter = adapter
        binding.tvDetail.setText(SpUtils.getPref("",""))

        // A one-span grid turned horizontal lays the tasks out as a single scrolling row.
        val linearLayoutManager = GridLayoutManager(requireContext(), 1)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each item gets 16 px on both sides, so neighbouring items sit 32 px apart.
                outRect.left = 16
                outRect.right = 16
            }
        })

        loadUserInfo()

        // Tapping an unwatched item starts the next task by today's counter, not the task at the
        // tapped position.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as WatchVideo
            if (!taskStarted && !item.watched){
                startTask()
            }
        }

        binding.imgvNext.setOnClickListener {
            // Once today's counter reaches taskCount, for example 5 of 5, the button only shows a
            // toast.
            if (BUtils.todayCodeKey("MIME") >= taskCount) {
                ToastHelper.show(ToastUtils.make(),"今日任务已领完，明天再来吧")
                return@setOnClickListener
            }
            if (!taskStarted) {
                startTask()
            }
        }

        refreshTaskList()

    }

    /**
     * Plays the rewarded video of the next task. Only a video the ad service reports as watched
     * counts the task for today, rains coins and reloads the beans.
     */
    private fun startTask() {
        // If no placement is configured for the current count, nothing plays and taskStarted stays
        // false.
        val placementId = AdConfig.instance.placementFor(BUtils.todayCodeKey("MIME")) ?: return
        // Set before the ad is shown so that quick repeated taps cannot request a second video.
        taskStarted = true
        RewardVideoAd.show(requireActivity(), placementId, object : RewardVideoAd.Listener {
            override fun onReward(placementId: String) {
                // Only a reward raises the counter, so closing the video early counts nothing.
                BUtils.addTodayCode("MIME")
                CoinDropDialog().show(childFragmentManager, CoinDropDialog::class.java.name)
                refreshTaskList()
                fetchGoldInfo()
            }

            override fun onClose() {
                // Clears the guard whether or not a reward was given, so the next task can start.
                taskStarted = false
            }
        })
    }

    /**
     * Watched tasks show the collected icon. Unwatched tasks show the task icon and, when
     * AdConfig.getGold reports more than zero, the coin name as their title.
     */
    class Adapter : BaseQuickAdapter<WatchVideo, BaseViewHolder>(R.layout.adapter_watch_video2) {
        override fun convert(holder: BaseViewHolder, item: WatchVideo) {
            if (item.watched){
                holder.setImageResource(R.id.iv_cover, R.mipmap.icon_got)
                if (AdConfig.instance.getGold("")<=0)
                    holder.setText(R.id.tv_title, "")
                else
                    holder.setText(R.id.tv_title, "")
            }else{
                holder.setImageResource(R.id.iv_cover, R.mipmap.icon_ylrw)
                val config = AdConfig.instance
                if (config.getGold("")<=0)
                    holder.setText(R.id.tv_title, "")
                else
                    holder.setText(R.id.tv_title, "${config.coinName}")
            }
        }

    }

    private fun refreshTaskList(){
        // 列表元素创建----
        val list = ArrayList<WatchVideo>()
        var code = BUtils.todayCodeKey("MIME")
        // With taskCount 5 and today's count 2, slots 1 and 2 are marked watched and slots 3 to 5
        // are not, and the labels read 2 and 3.
        for (i in 1..taskCount){
            if (i>code){
                list.add(WatchVideo(i.toString(),false))
            }else{
                list.add(WatchVideo(i.toString(),true))
            }
        }

        adapter.setList(list)
        adapter.notifyDataSetChanged()
        binding.tvGot.text=code.toString()
        binding.tvGetting.text=(taskCount-code).toString()
    }


    /**
     * Loads the stored avatar, using the default image while loading and on failure, and the
     * stored name. It hides mrfl, and hides the QR-code frame when the ad switch is off.
     */
    private fun loadUserInfo(){
        SpUtils.getPref("avatar","").apply {
            Glide.with(requireContext())
                .load(this)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar).dontAnimate().into(binding.ivDrawerAvatar)
        }
        binding.tvUserName.text = SpUtils.getPref("name","")

        binding.mrfl.visibility = View.GONE
        if (!AdConfig.instance.adSwitch){
            binding.flSy.visibility=View.GONE
        }
    }
}

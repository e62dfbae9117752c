/*
 * Starts VideoPreviewActivity for the clicked item's default video. The video URL is passed as the
 * "URL" extra.
 */
package com.rensatro.tklive.fragment

import android.content.Intent
import com.rensatro.tklive.activity.VideoPreviewActivity
import com.rensatro.tklive.model.ShareActivityItem
import com.blankj.utilcode.util.ActivityUtils
import com.drake.brv.BindingAdapter

/**
 * 视频预览点击事件处理器
 * 点击后跳转到视频预览页面
 */
internal class VideoPreviewClickHandler(
    private val fragment: CommunityNewFragment
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override operator fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val item = holder.getModel<ShareActivityItem>()
        // A missing default video or videoUrl leaves the click without effect.
        if (item.defaultVideo?.videoUrl != null) {
            val intent = Intent(fragment.requireActivity(), VideoPreviewActivity::class.java)
            // The extra key "URL" must match what VideoPreviewActivity reads.
            intent.putExtra("URL", item.defaultVideo?.videoUrl)
            ActivityUtils.startActivity(intent)
        }
    }
}

/*
 * Updates the download overlay from byte counts, where the percentage sets both the text and which
 * numbered drawable frame is shown.
 */
package com.rensatro.tklive.fragment

import android.view.View

/**
 * Shows the download overlay with the current percentage and a matching animation frame.
 */
private suspend fun VideoFragment.DownloadProgressCoroutine(currentBytes: Long, totalBytes: Long) {
    mBinding.downloadBackground.visibility = View.VISIBLE
    val num = (currentBytes * 100 / totalBytes).toInt()
    mBinding.downloadText.text = "正在保存至相册... $num%"
    // Each frame covers four percent and the frame number is capped at 23, so 0% gives frame 1,
    // 50% gives 13, and 92% gives 24, which is capped to 23.
    val index = num / 4 + 1
    val cur = if (index > 23) 23 else index
    mBinding.downloadIcon.setImageResource(
        this@DownloadProgressCoroutine.requireActivity().resources.getIdentifier(
            "xiazai_000${String.format("%02d", cur)}",
            "drawable",
            this@DownloadProgressCoroutine.requireActivity().packageName
        )
    )
}

/*
 * Reports to the API that the given video finished playing, and any failure propagates to the
 * caller.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ShortVideo

/***
 * 播放事件记录
 */
private suspend fun PlayRecordCoroutine(video: ShortVideo) {
    ApiServiceProvider.getService().finishTrendsPlay(video.id)
}

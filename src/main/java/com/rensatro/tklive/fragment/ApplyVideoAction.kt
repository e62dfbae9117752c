/*
 * Action that, when invoked, passes the video currently held in the Ref to the fragment's
 * downloadVideo.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.model.ShortVideo
import kotlin.jvm.internal.Ref

private class ApplyVideoAction(
    private val fragment: VideoFragment,
    private val video: Ref.ObjectRef<ShortVideo>
) : () -> Unit {
    override fun invoke() {
        fragment.downloadVideo(
            video.element
        )
    }
}

/*
 * Plays one video full screen from the "URL" extra, starting at the "SEEK" position, and reports
 * where playback stopped when the screen is destroyed. The player view asks for rotations through
 * its listener, and the activity applies each one after a short delay. onDestroy clears that
 * listener, posts the position and releases every player.
 */
package com.rensatro.tklive.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.databinding.ActivityVideoFullplayBinding
import com.rensatro.tklive.view.FullPlayVedioView
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoFullPlayActivity : BaseActivity() {

    private lateinit var mBinding: ActivityVideoFullplayBinding

    override fun getContentView(): View? {
        return mBinding.root
    }

    override fun initBinding() {
        mBinding = ActivityVideoFullplayBinding.inflate(layoutInflater)
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()

        var url = intent.getStringExtra("URL")
        // With no "SEEK" extra the value defaults to 0, so playback starts from the beginning.
        var seek = intent.getLongExtra("SEEK", 0)

        mBinding.videoView.setOnFullPlayerListener(object : FullPlayVedioView.OnFullPlayerListener {
            override fun onOrientationChange(orientation: Int) {

                lifecycleScope.launch {
                    // The rotation is applied 200 ms after the request, not at once.
                    delay(200)
                    setRequestedOrientation(orientation)
                }

            }
        })

        mBinding.videoView.setUp(url, true, (null), null, "")
        mBinding.videoView.setSeekOnStart(seek)
        mBinding.videoView.startPlayLogic()

        // The fullscreen button and the back button both close the player.
        mBinding.videoView.getFullscreenButton().setOnClickListener { onBackPressed();  }
        mBinding.videoView.getBackButton().setOnClickListener { onBackPressed(); }
    }

    override fun onDestroy() {
        Log.d("ddd", "onDestroy: ")
        // The listener is cleared first, so no rotation coroutine is launched while teardown runs.
        mBinding.videoView.setOnFullPlayerListener(null)
        val event = EventBus.obtain(EventCodes.FULL_PLAY_PROGRESS)
        // Integer division by 1000, so a position of 65432 is posted as "65".
        event.setValues((mBinding.videoView.getCurrentPositionWhenPlaying() / 1000).toString())
        event.post()
        // All players are released before the base teardown.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }
}

/*
 * Shows the summary screen after a live broadcast, filling its views from the LiveResult passed in
 * the "Live_Result" intent extra. The replay button posts an "HTTP_ChangeVideoState" event whose
 * registered processor calls "live/live-updateRecord". onEvent then reads the posted map back and
 * updates the hint and button label. Back presses and the back button both return to
 * TemplateActivity with the live tab.
 */
package com.rensatro.tklive.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.ActivityLiveEndBinding
import com.rensatro.tklive.EventExt
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.LiveResult
import app.network.subscriber.HttpSubscriber
import com.bumptech.glide.Glide
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener

class LiveEndActivity : BaseActivity(), EventResultListener {

    private lateinit var mBinding: ActivityLiveEndBinding
    /**
     * Reads mBinding, so initBinding must have run before this is called.
     */
    override fun getContentView(): View = mBinding.root
    override fun initBinding() {
        mBinding = ActivityLiveEndBinding.inflate(layoutInflater)
    }

    /**
     * Precondition: the launching intent must carry a LiveResult; otherwise the first read in
     * onCreate throws because this lateinit was never set.
     */
    private lateinit var mLiveResult: LiveResult

    override fun onEvent(event: EventData) {
        if  (event.isEvent("HTTP_ChangeVideoState")) {
            EventExt.handleEvent(event) {
                // Value 0 is the same map posted from the replay click, so "status" is the
                // requested state, not a server value.
                val map = event.getValue(0) as HashMap<String, String>
                // Status "0" means hidden. After a click with replayHidden false, "0" is sent, so
                // this becomes true, the hint shows and the button offers to show the replay.
                replayHidden = TextUtils.equals(map["status"],"0")
                if (replayHidden) {
                    mBinding.replayHiddenHint.visibility = View.VISIBLE
                    mBinding.btnReplay.setText("显示回放视频")
                } else {
                    mBinding.replayHiddenHint.visibility = View.GONE
                    mBinding.btnReplay.setText("隐藏回放视频")
                }
            }
        }
    }

    fun onClick(v: View) {
        when (v) {
            mBinding.btnBack -> {
                val intent = Intent(this,TemplateActivity::class.java)
                intent.putExtra("className","live")
                intent.putExtra("title","直播")
                // CLEAR_TOP drops activities stacked above an existing TemplateActivity rather
                // than piling a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

            mBinding.btnReplay -> {
                val map = HashMap<String,String>()
                map["id"] = mLiveResult.liveId ?: ""
                // Sends the opposite of the current state: "1" to show when hidden, "0" to hide
                // when shown.
                map["status"] = if (replayHidden) "1" else "0"
                EventBus.obtain("HTTP_ChangeVideoState").setValues(map).post()
            }

            mBinding.btnStatistics -> {
                CommonWebActivity.start(this,
                    mLiveResult.census_url,
                    LiveSession.liveId,
                    LiveSession.wid,
                    LiveSession.groupId,
                    LiveSession.unid)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra("Live_Result") as? LiveResult)?.let {
            mLiveResult = it
        }

        // When statistics are off, the gift and order rows are hidden through their parent views,
        // along with the statistics layout.
        if (!mLiveResult.showStatistics) {
            (mBinding.tvNewGifts.parent as View).visibility = View.GONE
            (mBinding.tvNewOrder.parent as View).visibility = View.GONE
            mBinding.layoutStatistics.visibility = View.GONE
        }

        mBinding.btnBack.setOnClickListener(this::onClick)
        mBinding.btnReplay.setOnClickListener(this::onClick)
        mBinding.btnStatistics.setOnClickListener(this::onClick)
        // Registered before the click listeners can fire, so a replay click always has a processor
        // and listener.
        EventBus.register("HTTP_ChangeVideoState").apply {
            setProcessor(HttpSubscriber("live/live-updateRecord", BaseResult::class.java))
            setListener(this@LiveEndActivity)
            bindLifecycle(this@LiveEndActivity)
        }

        mBinding.tvLiveDuration.text = "直播时长: ${mLiveResult.time_str}"
        mBinding.tvPlayNum.text = mLiveResult.play_num
        mBinding.tvNewConcerns.text = mLiveResult.new_concerns
        mBinding.tvNewGifts.text = mLiveResult.new_gifts
        mBinding.tvNewOrder.text = mLiveResult.new_order
        Glide.with(this)
            .load(mLiveResult.head_url)
            .placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar)
            .centerCrop()
            .into(mBinding.ivAvatar)
        // The tip is set only when recording was on; otherwise the layout's own text stays.
        if (mLiveResult.open_record) {
            mBinding.tvReplayTip.text = "回放将在20分钟后自动生成"
        }
    }

    private var replayHidden = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the back key through the back button so it always lands on TemplateActivity;
            // returning true consumes the key.
            mBinding.btnBack.performClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

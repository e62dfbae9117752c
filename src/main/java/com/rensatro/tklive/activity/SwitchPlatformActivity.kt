/*
 * Lists login platforms from getLoginPlatforms(0) and, on a tap, sends loginSwitch with the
 * platform's id and the phone saved in preferences. On success LoginCallback fills the returned
 * LoginInfo with that phone and the platform's id, num and name. It saves the result, points
 * HttpManager at the returned api address and starts HomeActivity in a new task. When opened with
 * "isFromLogin" true, every tap switches. Otherwise, tapping the platform already saved as
 * "platform_id" just closes the screen. That saved id also marks the current row with a tag.
 */
package com.rensatro.tklive.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.LoginInfo
import com.rensatro.tklive.model.Platform
import com.rensatro.tklive.utils.SpUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager
import android.content.Intent

class SwitchPlatformActivity : BaseActivity() {
    /**
     * Read from the "isFromLogin" extra in onCreate. When true, a switch request is sent even for
     * the platform that is already current.
     */
    private var fromLogin = false
    private lateinit var mAdapter: PlatformAdapter

    private val itemClickListener = OnItemClickListener { adapter, _, position ->
        val item = adapter.getItemOrNull(position) as Platform
        // Defaults to an empty string when no phone has been saved; the value is sent as is with
        // the switch request.
        val phone = SpUtils.getPref<String>("phone", "")
        if (fromLogin) {
            switchPlatform(item, phone)
        } else {
            // Outside the login flow, tapping the current platform skips the network call. A
            // stored id of "p1" and a tapped id of "p1" just finish the screen.
            if (TextUtils.equals(SpUtils.getPref<String>("platform_id", ""), item.platform_id)) {
                finish()
            } else {
                switchPlatform(item, phone)
            }
        }
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.dark = true
        config.lightStatus = true
        config.title = "选择直播平台"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromLogin = intent.getBooleanExtra("isFromLogin", false)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val divider = RecycleViewItemDivider(
            this,
            RecyclerView.VERTICAL,
            2,
            ContextCompat.getColor(this, R.color.split_line)
        ).apply {
            setMargin(DensityUtils.dp2px(15), DensityUtils.dp2px(15))
        }
        recyclerView.addItemDecoration(divider)
        // The saved platform_id is read once here, so the tagged row does not change while the
        // screen stays open.
        mAdapter = PlatformAdapter().apply {
            platformId = SpUtils.getPref("platform_id", "")
        }
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(itemClickListener)
        loadPlatforms(0)
    }

    private fun loadPlatforms(id: Int) {
        HttpManager.getInstance().create(Api::class.java).getLoginPlatforms(id)
            .compose(HttpManager.applySchedulers())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<ListModel<Platform>>() {
                override fun onSuccess(data: ListModel<Platform>) {
                    // setList replaces all rows with the single response; there is no paging on
                    // this screen.
                    mAdapter.setList(data.list)
                }
            })
    }

    /**
     * Each tap sends its own request; the result goes to a new LoginCallback that carries the
     * tapped platform.
     */
    private fun switchPlatform(platform: Platform, phone: String?) {
        HttpManager.getInstance().create(Api::class.java).loginSwitch(platform.platform_id, phone)
            .compose(HttpManager.applySchedulers())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribe(LoginCallback(platform, this))
    }

    /**
     * Keeps the tapped platform so its id, num and name can be copied into the login result, and
     * keeps the activity so the callback can navigate and finish.
     */
    private class LoginCallback(
        private val platform: Platform,
        private val activity: SwitchPlatformActivity
    ) : ToastErrorSubscriber<LoginInfo>() {
        override fun onSuccess(data: LoginInfo) {
            // Values from preferences and the tapped platform overwrite whatever the server
            // returned in these four fields before saving.
            data.phone = SpUtils.getPref<String>("phone", "")
            data.platform_id = platform.platform_id
            data.num = platform.num
            data.title = platform.name
            SpUtils.saveLoginInfo(data)
            // The base URL is changed before HomeActivity starts, so requests made after the
            // switch use the returned api address with a trailing slash added.
            HttpManager.getInstance().setBaseUrl(data.api + "/")
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back from HomeActivity
            // cannot return to this or earlier screens.
            activity.startActivity(Intent(
                activity,
                HomeActivity::class.java
            ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK })
            activity.finish()
        }
    }

    private class PlatformAdapter :
        BaseQuickAdapter<Platform, BaseViewHolder>(R.layout.adapter_platform) {
        /**
         * Set once in onCreate and compared with each platform_id; a null or unmatched value
         * leaves every selected tag hidden.
         */
        var platformId: String? = null
        override fun convert(holder: BaseViewHolder, item: Platform) {
            val context = holder.itemView.context
            holder.setText(R.id.tvName, item.name)
            // The live room count is shown as the number followed by a fixed suffix, e.g. 3
            // becomes "3个直播间".
            holder.setText(R.id.tvLiveRoomCount, item.num.toString() + "个直播间")
            holder.setVisible(R.id.tvSelectedTag, TextUtils.equals(platformId, item.platform_id))
            Glide.with(context)
                .load(item.icon)
                .placeholder(R.drawable.default_image)
                .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(4)))
                .into(holder.getView<ImageView>(R.id.ivAvatar))
        }

    }
}

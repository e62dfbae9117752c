/*
 * Hosts an H5 "mine" page in a bridge web view, lets that page open native screens or a one-time
 * tip through three JS handlers, and moves most link navigation into a separate web activity.
 * newInstance packs the URL and ids into the fragment arguments. loadUrlWithToken attaches the
 * stored token to the current URL, both as a cookie and as an accessToken query parameter, and
 * then reloads the page. handleCustomUrl decides for each URL whether a new CommonWeb2Activity is
 * started, based on an exclusion list and on whether titleHistory already holds an entry.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.tclibrary.xlib.base.activity.ActivityConfig
import com.rensatro.tklive.activity.LiveStrategyListActivity
import com.rensatro.tklive.activity.TemplateActivity
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.activity.web.CommonWebFragment
import com.rensatro.tklive.dialog.BusniessTipDialog
import com.rensatro.tklive.model.JyTip
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.SpUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import kotlinx.coroutines.launch

class MineWebFragment : CommonWebFragment() {
    companion object{
        /**
         * Stores every value under a fixed string key, so any code that reads these arguments must
         * use exactly these keys.
         */
        fun newInstance(
            url: String,
            liveId: String,
            wid: String,
            groupId: String,
            unid: String
        ): MineWebFragment {
            val mineWebFragment = MineWebFragment()
            val arguments = Bundle()
            arguments.putString("URL", url)
            arguments.putString("live_id", liveId)
            arguments.putString("wid", wid)
            arguments.putString("group_id", groupId)
            arguments.putString("unid", unid)
            mineWebFragment.arguments = arguments
            return mineWebFragment
        }
    }
    private val showTipHandler = BridgeHandler { data, function ->
        showBusinessTip(data,function)
    }
    private val toTipsHandler = BridgeHandler { data, function ->
        openStrategyList(data,function)
    }
    private val toSetHandler = BridgeHandler { data, function ->
        openTemplate(data,function)
    }
    /**
     * Parses the bridge payload as a JyTip. The dialog appears only when exp is false and the
     * "JYTip" preference is still unset, and the flag is written right after showing it, so it
     * appears at most once while that preference is kept. The JS callback receives "true" only in
     * that case; in every other case it is never called.
     */
    private fun showBusinessTip(data: String, function: CallBackFunction?) {
        val jyTip = Gson().fromJson(
            data,
            JyTip::class.java
        )
        if (!jyTip.exp) {
            val isTYTip = SpUtils.getPref<Boolean>("JYTip", false)
            if (!isTYTip) {
                val dialog = BusniessTipDialog()
                dialog.show(parentFragmentManager, BusniessTipDialog::class.java.name)
                SpUtils.putPref("JYTip", true)
                function?.onCallBack("true")
            }
        }
    }

    /**
     * Ignores both the payload and the callback, so the page gets no reply; the same holds for
     * openTemplate.
     */
    private fun openStrategyList(data: String?, function: CallBackFunction?) {
        ActivityUtils.startActivity(requireActivity(),LiveStrategyListActivity::class.java)
    }
    private fun openTemplate(data: String?, function: CallBackFunction?) {
        ActivityUtils.startActivity(requireActivity(),TemplateActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowNavBar(false)
    }
    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.title = "我的"

    }

    /**
     * 重载1h5页面URL加token登录
     */
    fun loadUrlWithToken() {
        // With an empty mUrl nothing happens: no cookie, no reload.
        if (!TextUtils.isEmpty(mUrl)) {
            // The cookie is set for mUrl before the rewrite below, so it is keyed to the URL as it
            // stood, including any old accessToken.
            DrawableUtils.setCookie(
                mUrl,
                "access_token=" + SpUtils.getPref<String>("token", "")
            )
            // Strips an accessToken only when it is the last parameter, e.g.
            // "h/p?x=1&accessToken=old" becomes "h/p?x=1", so the fresh token can be appended.
            mUrl = mUrl.replace(Regex("[?&]accessToken=[^&]*$"), "")
            // Picks the separator: "h/p" becomes "h/p?accessToken=T", while "h/p?x=1" becomes
            // "h/p?x=1&accessToken=T".
            mUrl = if (mUrl.contains("?")) {
                mUrl + "&accessToken=" + SpUtils.getPref<String>(
                    "token",
                    ""
                )
            } else {
                mUrl + "?accessToken=" + SpUtils.getPref<String>("token", "")
            }
            LogUtils.i(mUrl)
            // Clearing the back/forward list keeps back navigation from returning to pages loaded
            // with the previous token.
            mWebView.clearHistory()
            mWebView.loadUrl(mUrl)
        }
    }
    /**
     * Calls super first so the base handlers stay registered; the names "toSet", "toTips" and
     * "showJYTip" must match the names the page calls.
     */
    override fun registerJsHandlers(webView: BridgeWebView) {
        super.registerJsHandlers(webView)
        webView.registerHandler("toSet",toSetHandler)
        webView.registerHandler("toTips",toTipsHandler)
        webView.registerHandler("showJYTip",showTipHandler)
    }
    /**
     * Opens a new page only when titleHistory holds at least one entry and the URL is not
     * /zhuce.html, /center.html or /undefined. For example, ".../detail.html" with an empty
     * history returns false and launches nothing; with one entry it returns true and starts
     * CommonWeb2Activity with the nav bar shown.
     */
    override fun handleCustomUrl(url: String): Boolean {
        var isCrawJump = true
        if (titleHistory.size < 1) {
            isCrawJump = false
        }
        if (!url.contains("/zhuce.html") && !url.contains("/center.html") && !url.contains("/undefined")) {
            if (isCrawJump) {
                lifecycleScope.launch {
                    val bundle = Bundle()
                    bundle.putString("URL", url)
                    bundle.putBoolean("showNavBar", true)
                    ActivityUtils.startActivity(bundle,requireActivity(),CommonWeb2Activity::class.java)
                }
            }
            return isCrawJump
        }
        //这些页面不跳新页面
        return false
    }

}

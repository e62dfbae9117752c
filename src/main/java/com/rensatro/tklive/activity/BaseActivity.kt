/*
 * A shared base for the app's activities. It passes a locale-wrapped context to super, styles the
 * title bar and sets up the status bar with ImmersionBar during onCreate, with two overridable
 * hooks choosing the style. It also hides the soft keyboard on back. On API 26, when
 * OrientationUtils reports a locked orientation, fixOrientation runs before super.onCreate and
 * later orientation requests are dropped.
 */
package com.rensatro.tklive.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.utils.LocaleContextWrapper
import com.rensatro.tklive.utils.OrientationUtils
import com.gyf.immersionbar.ImmersionBar
import com.tclibrary.xlib.base.activity.AbsBaseActivity
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.telmetia.jcx.R
import com.trello.rxlifecycle2.LifecycleProvider
import com.tclibrary.xlib.base.activity.ActivityConfig

abstract class BaseActivity : AbsBaseActivity() {
    /**
     * Created on first access and tied to this activity's lifecycle events. Subclasses compose
     * bindToLifecycle() into Rx chains so those chains are disposed as the activity moves through
     * its lifecycle.
     */
    val rxLifecycle: LifecycleProvider<Lifecycle.Event> by lazy {
        AndroidLifecycle.createLifecycleProvider(this)
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.titleColor = ContextCompat.getColor(this, R.color.text_black)
        config.titleElevation = DensityUtils.dp2px(2)
    }

    /**
     * Both hooks default to true, so a subclass that overrides neither gets a white status bar
     * with dark icons and fitsSystemWindows.
     */
    protected open fun isImmersiveEnabled(): Boolean {
        return true
    }

    protected open fun isLightStatusBar(): Boolean {
        return true
    }

    fun hideSoftInput() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The wrapped context is what super receives, so every resource lookup in the activity goes
     * through LocaleContextWrapper's result.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * The keyboard is hidden only after super.onBackPressed has run, using the decor view's window
     * token.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle orientation issue for Android 8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationUtils.isOrientationLocked(this)) {
            // Runs before super.onCreate so the orientation state is adjusted before the base
            // class sets up the activity.
            OrientationUtils.fixOrientation(this)
        }

        super.onCreate(savedInstanceState)

        if (isImmersiveEnabled()) {
            if (isLightStatusBar()) {
                ImmersionBar.with(this).fitsSystemWindows(true)
                        .statusBarDarkFont(true)
                        .statusBarColorInt(Color.WHITE).init()
            } else {
                // The non-light branch only switches to light icons; it sets no color and does not
                // call fitsSystemWindows.
                ImmersionBar.with(this).statusBarDarkFont(false).init()
            }
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Handle orientation issue for Android 8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationUtils.isOrientationLocked(this)) {
            // The request is silently ignored in this case, so callers get no orientation change
            // on API 26 while it is locked.
            return
        }

        super.setRequestedOrientation(requestedOrientation)
    }
}

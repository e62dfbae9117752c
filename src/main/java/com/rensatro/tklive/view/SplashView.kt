package com.rensatro.tklive.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide

/**
 * Open-screen picture over the whole activity for [SHOW_SECONDS] seconds, with a skip button that
 * counts down. A tap on the picture opens its link in the browser.
 */
class SplashView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context)
    private val skipView = TextView(context)
    private var secondsLeft = SHOW_SECONDS

    private val tick = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft <= 0) {
                dismiss()
            } else {
                skipView.text = "跳过 $secondsLeft"
                postDelayed(this, 1000)
            }
        }
    }

    init {
        setBackgroundColor(Color.WHITE)
        isClickable = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val density = resources.displayMetrics.density
        skipView.setTextColor(Color.WHITE)
        skipView.textSize = 13f
        skipView.setBackgroundColor(Color.parseColor("#66000000"))
        val pad = (8 * density).toInt()
        skipView.setPadding(pad * 2, pad, pad * 2, pad)
        skipView.text = "跳过 $secondsLeft"
        skipView.setOnClickListener { dismiss() }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        params.topMargin = (40 * density).toInt()
        params.rightMargin = (16 * density).toInt()
        addView(skipView, params)
    }

    fun dismiss() {
        removeCallbacks(tick)
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        const val SHOW_SECONDS = 3

        /** Shows the picture at [iconUrl] over [activity]; an empty url shows nothing. */
        @JvmStatic
        fun showSplash(activity: Activity, iconUrl: String?, url: String?) {
            if (TextUtils.isEmpty(iconUrl) || activity.isFinishing) return
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val splash = SplashView(activity)
            Glide.with(activity).load(iconUrl).into(splash.imageView)
            if (!TextUtils.isEmpty(url)) {
                splash.imageView.setOnClickListener {
                    splash.dismiss()
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        // no app opens the link; the picture only closes
                    }
                }
            }
            content.addView(splash, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            splash.postDelayed(splash.tick, 1000)
        }

        /**
         * Downloads the picture into the image cache so the next start shows it at once; true when
         * it was stored. Blocks, so call it off the main thread.
         */
        @JvmStatic
        fun cacheImage(iconUrl: String?): Boolean {
            if (TextUtils.isEmpty(iconUrl)) return false
            return try {
                Glide.with(Utils.getApp()).downloadOnly().load(iconUrl).submit().get() != null
            } catch (e: Exception) {
                false
            }
        }
    }
}

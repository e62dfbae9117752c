package com.rensatro.tklive.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Avatars in a row, each covering a third of the one before (the viewers strip of the live view).
 * The screen supplies the avatar views and the image loading through an [AvatarAdapter].
 */
class PileAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract class AvatarAdapter {
        abstract fun createAvatarView(parent: ViewGroup): View
        abstract fun loadAvatar(view: View, url: String)
    }

    private var adapter: AvatarAdapter? = null
    private val avatarSize = (28 * resources.displayMetrics.density).toInt()

    fun setAdapter(adapter: AvatarAdapter?) {
        this.adapter = adapter
    }

    /** Shows one avatar per url, the first one on top; null urls get an empty avatar. */
    fun setAvatars(urls: List<String?>) {
        removeAllViews()
        val adapter = adapter ?: return
        val step = avatarSize * 2 / 3
        urls.forEachIndexed { index, url ->
            val view = adapter.createAvatarView(this)
            val params = LayoutParams(avatarSize, avatarSize)
            params.leftMargin = index * step
            view.translationZ = (urls.size - index).toFloat()
            addView(view, params)
            if (url != null) adapter.loadAvatar(view, url)
        }
    }
}

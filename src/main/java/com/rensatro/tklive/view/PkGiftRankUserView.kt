package com.rensatro.tklive.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telmetia.jcx.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The top three gift givers of one PK side as small avatars with their rank, in the side's colour.
 * [fromLeft] 1 lists rank 1 at the left (this side), 0 lists it at the right (the opponent), so
 * rank 1 of both sides sits next to the other.
 */
class PkGiftRankUserView(context: Context, private val color: Int, private val fromLeft: Int) :
    LinearLayout(context) {
    private val density = resources.displayMetrics.density

    init {
        orientation = HORIZONTAL
        gravity = if (fromLeft == 1) Gravity.START else Gravity.END
    }

    /** Shows the avatars of the given urls, best first; at most three. */
    fun setUserList(avatars: List<String?>?) {
        clear()
        val shown = avatars.orEmpty().take(3)
        val ordered = if (fromLeft == 1) shown.withIndex().toList() else shown.withIndex().reversed()
        for ((rank, url) in ordered) {
            addView(createItem(rank + 1, url))
        }
    }

    fun clear() = removeAllViews()

    private fun createItem(rank: Int, url: String?): FrameLayout {
        val size = (24 * density).toInt()
        val item = FrameLayout(context)
        val avatar = CircleImageView(context)
        avatar.borderColor = color
        avatar.borderWidth = (1 * density).toInt()
        item.addView(avatar, FrameLayout.LayoutParams(size, size))
        Glide.with(this).load(url).placeholder(R.mipmap.default_avatar).into(avatar)
        val badge = TextView(context)
        badge.text = rank.toString()
        badge.textSize = 8f
        badge.setTextColor(Color.WHITE)
        badge.gravity = Gravity.CENTER
        badge.setBackgroundColor(color)
        val badgeSize = (10 * density).toInt()
        item.addView(badge, FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.BOTTOM or Gravity.END))
        item.layoutParams = LayoutParams(size, size).apply { marginEnd = (4 * density).toInt() }
        return item
    }
}

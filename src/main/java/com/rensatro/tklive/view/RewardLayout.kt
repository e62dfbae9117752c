package com.rensatro.tklive.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Column at the bottom of the live view where the gift notices ([GiftQueueItem]s) are stacked. */
class RewardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }
}

package com.rensatro.tklive

import android.content.res.Resources

/**
 * dp to px conversion on the system display metrics, so it needs no Context.
 */
object DensityUtils {

    /**
     * Rounds to the nearest pixel, e.g. 15 dp at density 3.0 gives 45 px.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}

/**
 * Top-level form of [DensityUtils.dp2px] for Kotlin callers.
 */
fun dp(value: Int): Int = DensityUtils.dp2px(value)

package com.rensatro.tklive.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet behavior for sheets holding a ViewPager. The stock behavior only follows the first
 * scrolling child it finds at layout, which is a list of another page once the user swipes; this
 * one follows whichever list is scrolling (the one of the page shown).
 */
class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun isNestedScrollingCheckEnabled(): Boolean = false
}

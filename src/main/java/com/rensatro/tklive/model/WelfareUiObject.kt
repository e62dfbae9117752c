package com.rensatro.tklive.model

import android.widget.FrameLayout
import android.widget.TextView
import kotlinx.coroutines.Job

/**
 *@discription 福利袋及其界面视图
 **/
data class WelfareUiObject(
    var bag: WelfareBag,
    var bgLayout: FrameLayout,
    var textView: TextView,
    var job: Job?
)

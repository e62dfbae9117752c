package com.rensatro.tklive.model

import java.util.ArrayList

/**
 * 层级模型
 */
data class MSpecData(
    var label: String,
    var value: ArrayList<String> = ArrayList()
)

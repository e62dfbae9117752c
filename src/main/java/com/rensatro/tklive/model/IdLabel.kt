package com.rensatro.tklive.model

/**
 *@title 默认的ID Label类型
 **/
data class IdLabel(
        var id: String,
        var name: String
)

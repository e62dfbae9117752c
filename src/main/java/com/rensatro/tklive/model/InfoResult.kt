package com.rensatro.tklive.model

/**
 *@title 只有Info的bean
 **/
data class InfoResult<out T> (
    val info: T
) : BaseResult()

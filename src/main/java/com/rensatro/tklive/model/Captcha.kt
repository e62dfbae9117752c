package com.rensatro.tklive.model

/**
 * Login captcha image; request_id goes back with the typed answer.
 */
data class Captcha(
    var request_id: String = "",
    var url: String = ""
) : BaseResult()

package com.rensatro.tklive.model

/**
 * Answer of binding a phone to a WeChat union id; carries the login token.
 */
data class BindResp(
    var access_token: String = ""
) : BaseResp()

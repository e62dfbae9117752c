package com.rensatro.tklive.model

/**
 *@discription 微信登录返回
 **/
data class WxLoginResp(
    // 是否需要绑定手机号
    var need_bind: Boolean,
    // 登录成功token
    var access_token: String,
    // 绑定手机号需要的union_id
    var union_id: String,
    // 绑定手机号需要的 手机号
    var phone: String
) : BaseResp()

/*
 * Holds a payment request with three required strings and two nullable ids, wx_id and alipay_id.
 */
package com.rensatro.tklive.model

data class PayReqInfo (var order_id : String,
                       var type : String,
                       var lev : String,
                       var wx_id : String?,
                       var alipay_id : String?)

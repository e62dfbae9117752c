/*
 * Holds payment configuration fields, each a non-null String except timestamp, an Int; PayInfo
 * carries one as its nullable cfg.
 */
package com.rensatro.tklive.model

data class PayCfg(var appid: String,
                  var mch_id: String,
                  var nonce_str: String,
                  var prepay_id: String,
                  var result_code: String,
                  var return_code: String,
                  var return_msg: String,
                  var app_sign: String,
                  var trade_type: String,
                  var timestamp: Int)

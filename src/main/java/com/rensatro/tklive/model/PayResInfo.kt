/*
 * Holds a payment result with a success flag, a message and nullable data.
 */
package com.rensatro.tklive.model

data class PayResInfo(var ok: Boolean, var msg: String, var data: String?)

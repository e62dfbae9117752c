package com.rensatro.tklive.model

/**
 * Balance exchange type (list item of getExchangeBalanceTypes); no field is read.
 */
class PayType

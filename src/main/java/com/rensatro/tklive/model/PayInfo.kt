/*
 * Wraps a nullable PayCfg in a BaseResult, so callers must handle null.
 */
package com.rensatro.tklive.model

data class PayInfo(var cfg: PayCfg?):BaseResult()

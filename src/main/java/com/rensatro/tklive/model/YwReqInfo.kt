/*
 * Carries a stageId plus a detailType that is 3 unless the caller passes another value.
 */
package com.rensatro.tklive.model

data class YwReqInfo(var stageId: String,
                     var detailType: Int = 3)

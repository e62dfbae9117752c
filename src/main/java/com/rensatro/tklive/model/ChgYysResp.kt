package com.rensatro.tklive.model

/**
 * Answer of switching the operator; only the status is read.
 */
class ChgYysResp : BaseResp()

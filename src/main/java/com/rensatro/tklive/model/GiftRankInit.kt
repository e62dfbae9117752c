package com.rensatro.tklive.model

/**
 * Answer of the gift ranking setup; only the status is read.
 */
class GiftRankInit : BaseResult()

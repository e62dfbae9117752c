package com.rensatro.tklive.model

/**
 * Received red envelope (getPackages, getRedPaperAllList); no field is read.
 */
class RedEnvelopeGet

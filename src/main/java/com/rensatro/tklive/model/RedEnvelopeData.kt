package com.rensatro.tklive.model

/**
 * Red envelope statistics row (getRedEnvelopeCensus); no field is read.
 */
class RedEnvelopeData

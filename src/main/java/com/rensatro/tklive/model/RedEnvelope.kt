package com.rensatro.tklive.model

/**
 * Red envelope (list item of getRedEnvelopeAll); no field is read.
 */
class RedEnvelope

package com.rensatro.tklive.model

/**
 * Red envelope type (getTypes); no field is read.
 */
class RedEnvelopeType

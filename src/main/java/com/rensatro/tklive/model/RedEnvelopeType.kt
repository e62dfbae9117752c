package com.rensatro.tklive.model

/**
 * Red envelope type (getTypes): type is sent back with the envelope; amount_tip says what the
 * amount entered stands for (the total or each envelope's).
 */
data class RedEnvelopeType(var type: Int = 0, var name: String = "", var amount_tip: String = "")

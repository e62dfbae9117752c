/*
 * Pairs one label with a mutable list of string values.
 */
package com.rensatro.tklive.model

import java.util.ArrayList

data class Spec(
        val label:String,
        val value:ArrayList<String>
)

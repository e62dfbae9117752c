package com.rensatro.tklive.model

/**
 * Placement of the products card in the live room ("products_position"): left and top in percent of
 * the screen's width and height; -1 when not placed.
 */
class Position {
    var left = -1f
    var top = -1f
}

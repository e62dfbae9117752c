package com.rensatro.tklive.model

/**
 * Placement of the products card in the live room ("products_position").
 */
class Position

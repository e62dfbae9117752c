/*
 * Places a list of slide banners at a float top and left position.
 */
package com.rensatro.tklive.model

data class SlideAdBanner(var top: Float,
                    var left: Float,
                    var banners: MutableList<SlideItem>? = null)

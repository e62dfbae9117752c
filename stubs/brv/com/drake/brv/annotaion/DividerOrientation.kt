// Stand-in for the unserved BRV library (com.drake.brv): which gaps DefaultDecoration adds.
// HORIZONTAL = gaps between rows, VERTICAL = gaps between columns, GRID = both. In a linear list the
// gap always goes between items along the scroll direction.
package com.drake.brv.annotaion

enum class DividerOrientation { HORIZONTAL, VERTICAL, GRID }

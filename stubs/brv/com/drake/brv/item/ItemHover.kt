// Stand-in for the unserved BRV library (com.drake.brv): a model that may stick to the top of the list.
package com.drake.brv.item

interface ItemHover {
    var itemHover: Boolean
}

/*
 * Callback receiving the current pair list and its direction flag.
 */
package com.belvatia.activity.widget.linklineview

interface PairsListener {
    fun onPairsChanged(isLeftToRight: Boolean, pairs: MutableList<ItemModelPair>)
}

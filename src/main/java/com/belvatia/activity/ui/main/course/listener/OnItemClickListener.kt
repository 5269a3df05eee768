package com.belvatia.activity.ui.main.course.listener

import android.view.View

interface OnItemClickListener {

    /**
     * Gives the bound item's view, a type set by the adapter (the item type, or in the class
     * list the row's place in its card) and its adapter position.
     */
    fun onItemBound(view: View, type: Int, position: Int)
}

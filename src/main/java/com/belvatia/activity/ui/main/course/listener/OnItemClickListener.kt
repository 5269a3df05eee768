package com.belvatia.activity.ui.main.course.listener

import android.view.View

interface OnItemClickListener {

    /**
     * Gives the clicked view, its position and an extra int f.
     */
    fun onItemClick2(view: View, position: Int, f: Int)
}

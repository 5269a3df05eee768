/*
 * A LinearLayout that always lays its children out in one horizontal row, centred vertically. It
 * adds nothing else.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

class AppendableNumber(context:Context,attrs:AttributeSet):LinearLayout(context,attrs){

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}

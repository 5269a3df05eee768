/*
 * A transition set that animates a view's bounds and its transform at once, running ChangeBounds
 * and ChangeTransform together rather than one after another.
 */
package com.belvatia.activity.ui.composition

import android.annotation.TargetApi
import android.os.Build.VERSION_CODES
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.TransitionSet

@TargetApi(VERSION_CODES.LOLLIPOP)
class SearchBarTransition : TransitionSet(){

    init {

        setOrdering(ORDERING_TOGETHER)

        addTransition(ChangeBounds()).addTransition(ChangeTransform())

    }

}

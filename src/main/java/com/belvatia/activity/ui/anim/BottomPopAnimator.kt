/*
 * Supplies fragment transitions that use the bottom-pop enter and exit animation resources, with 0
 * set for pop-enter and pop-exit.
 */
package com.belvatia.activity.ui.anim

import android.os.Parcel
import android.os.Parcelable
import com.belvatia.activity.R
import me.yokeyword.fragmentation.anim.FragmentAnimator

class BottomPopAnimator : FragmentAnimator, Parcelable {

    constructor() {
        this.enter = R.anim.bottom_pop_fragment_enter
        this.exit = R.anim.bottom_pop_fragment_exit
        this.popEnter = 0
        this.popExit = 0
    }

    /**
     * Nothing is written to the parcel, so a restored instance ignores the source and gets the
     * same four ids again from the no-argument constructor.
     */
    constructor(source: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) { }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomPopAnimator> = object : Parcelable.Creator<BottomPopAnimator> {
            override fun createFromParcel(source: Parcel): BottomPopAnimator = BottomPopAnimator(source)
            override fun newArray(size: Int): Array<BottomPopAnimator?> = arrayOfNulls(size)
        }
    }
}

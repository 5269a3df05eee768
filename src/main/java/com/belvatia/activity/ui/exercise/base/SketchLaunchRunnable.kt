/*
 * Launches SketchActivity from a delayed post, unless the activity started finishing during the
 * delay.
 */
package com.belvatia.activity.ui.exercise.base

import androidx.fragment.app.FragmentActivity

import com.belvatia.activity.ui.sketch.SketchActivity

internal class SketchLaunchRunnable(private val activity: FragmentActivity) : Runnable {

    override fun run() {
        if (!activity.isFinishing) {
            SketchActivity.start(activity)
        }
    }
}

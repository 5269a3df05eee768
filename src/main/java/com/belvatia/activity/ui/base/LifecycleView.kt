/*
 * ProgressView that also receives onPause and onResume calls.
 */
package com.belvatia.activity.ui.base

interface LifecycleView : ProgressView {

    fun onPause()

    fun onResume()
}

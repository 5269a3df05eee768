/*
 * Receives progress as a count out of a total, then a final score.
 */
package com.belvatia.activity.ui.base

interface CompletionView2 {

    fun updateProgress(progress: Int, total: Int)

    fun onComplete(score: Int)
}

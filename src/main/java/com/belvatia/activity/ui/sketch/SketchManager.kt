package com.belvatia.activity.ui.sketch

/**
 * The scratch paper of the current question: clear drops its strokes when the next question
 * comes, release drops them when the answer flow ends.
 */
object SketchManager {

    fun clear() {
        SketchRecordStore.clearAll()
    }

    fun release() {
        SketchRecordStore.clearAll()
    }
}

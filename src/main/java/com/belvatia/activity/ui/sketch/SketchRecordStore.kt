/*
 * Holds the sketch's undo and redo stroke lists for the whole process, so they outlive any one
 * SketchActivity. The setters replace the contents by copying in the given items. The getters
 * return the internal lists themselves, so a later set changes what earlier callers hold.
 */
package com.belvatia.activity.ui.sketch

import com.belvatia.activity.widget.sketch.StrokeRecord

object SketchRecordStore {

    private val records = ArrayList<StrokeRecord>()
    private val redoRecords = ArrayList<StrokeRecord>()

    fun getRecords(): List<StrokeRecord> = records

    fun getRedoRecords(): List<StrokeRecord> = redoRecords

    fun clearAll() {
        records.clear()
        redoRecords.clear()
    }

    /**
     * Passing null leaves the list empty.
     */
    fun setRecords(records: List<StrokeRecord>?) {
        this.records.clear()
        if (records != null) {
            this.records.addAll(records)
        }
    }

    fun setRedoRecords(records: List<StrokeRecord>?) {
        this.redoRecords.clear()
        if (records != null) {
            this.redoRecords.addAll(records)
        }
    }
}

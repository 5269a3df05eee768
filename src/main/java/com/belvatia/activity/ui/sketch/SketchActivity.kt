/*
 * A full-screen scratch pad that draws on a SketchView and keeps its strokes between visits
 * through SketchRecordStore. On create it loads the stored undo and redo lists into the view after
 * layout, wires the undo, redo and clear buttons, and keeps their enabled state in step with the
 * view's record counts. On back or close it writes the view's current lists back to the store
 * before finishing, so the next visit starts where this one ended. A guide overlay is shown until
 * it is tapped once, with that flag kept in MmkvPreferences.
 */
package com.belvatia.activity.ui.sketch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.sketch.SketchView

class SketchActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing when activity is null.
         */
        fun start(activity: Activity?) {
            activity?.let {
                it.startActivity(Intent(it, SketchActivity::class.java))
            }
        }
    }

    override fun provideLayout(): Int = R.layout.activity_sketch

    override fun enableLightStatusBar(): Boolean = false

    override fun enableToolbar(): Boolean = false

    /**
     * Saving must come before finish. If the view is not found, null is passed, which empties both
     * stored lists.
     */
    override fun onBackPressed() {
        SketchRecordStore.setRecords(findViewById<SketchView>(R.id.sketch)?.records)
        SketchRecordStore.setRedoRecords(findViewById<SketchView>(R.id.sketch)?.redoRecords)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("草稿纸页")
        ImmersionBar.with(this).init()
        // The stub is inflated only while the flag is false; tapping the overlay hides it and sets
        // the flag, so later visits skip it.
        if (!MmkvPreferences.isCourseSketchGuideShow){
            findViewById<ViewStub>(R.id.stub_guide).inflate()
            findViewById<FrameLayout>(R.id.fl_sketch_guide).setOnClickListener {
                findViewById<FrameLayout>(R.id.fl_sketch_guide).visibility = View.GONE
                MmkvPreferences.isCourseSketchGuideShow = true
            }
        }
        // The store returns its own lists, not copies, and they go to the view as they are.
        val records = SketchRecordStore.getRecords()
        val redoRecords = SketchRecordStore.getRedoRecords()
        // post puts off the restore until after onCreate returns, once the view has been attached.
        findViewById<SketchView>(R.id.sketch)?.post {
            findViewById<SketchView>(R.id.sketch)?.addRecords(records, redoRecords)
            findViewById<SketchView>(R.id.sketch)?.setListener(object : SketchView.SketchListener {
                // For example, after one stroke and one undo: undoSize 0 and redoSize 1, so only
                // the forward button is enabled.
                override fun onRecordsChanged(undoSize: Int, redoSize: Int) {
                    findViewById<ImageView>(R.id.iv_previous).isEnabled = undoSize > 0
                    findViewById<ImageView>(R.id.iv_forward).isEnabled = redoSize > 0
                    findViewById<ImageView>(R.id.iv_clear).isEnabled = undoSize > 0
                }
            })
        }
        // Close goes through onBackPressed so the strokes are saved first.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_previous).setOnClickListener { findViewById<SketchView>(R.id.sketch).undo() }
        findViewById<ImageView>(R.id.iv_forward).setOnClickListener { findViewById<SketchView>(R.id.sketch).redo() }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { findViewById<SketchView>(R.id.sketch)?.clearRecords() }
    }
}

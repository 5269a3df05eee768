/*
 * Hosts a SketchView drawing pad that opens with an existing stroke history and hands the updated
 * history back on close. The undo and redo lists travel under the keys "records" and
 * "redoRecords", both in the arguments and in the result bundle. The undo, redo and clear buttons
 * are enabled according to the listener's counts. A one-time guide overlay stays until the user
 * taps it away.
 */
package com.belvatia.activity.ui.sketch

import android.app.Activity
import android.os.Bundle
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.widget.sketch.SketchView
import com.belvatia.activity.widget.sketch.StrokeRecord
import me.yokeyword.fragmentation.anim.FragmentAnimator
import java.io.Serializable

class SketchFragment : BaseFragment() {

    override fun provideLayout() = R.layout.fragment_sketch

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // The guide is inflated from its ViewStub only while the flag is false. Tapping it
            // hides the guide and stores the flag. Inside that lambda, it still means the Context,
            // because the click argument is named _.
            if (!PreferenceStore.isSketchGuideShown(it)) {
                requireView().findViewById<ViewStub>(R.id.stub_guide).inflate()
                requireView().findViewById<FrameLayout>(R.id.fl_sketch_guide).setOnClickListener {_ ->
                    requireView().findViewById<FrameLayout>(R.id.fl_sketch_guide).visibility = android.view.View.GONE
                    PreferenceStore.setSketchGuideShown(it, true)
                }
            }
        }
        // Each safe cast yields null when the key is absent, which happens because newInstance
        // omits null lists.
        val records = arguments?.getSerializable("records") as? MutableList<StrokeRecord>
        val redoRecords = arguments?.getSerializable("redoRecords") as? MutableList<StrokeRecord>
        // Deferred with post, so addRecords runs after onViewCreated returns, by which point the
        // listener below is registered.
        requireView().findViewById<SketchView>(R.id.sketch)?.post {
            requireView().findViewById<SketchView>(R.id.sketch)?.addRecords(records, redoRecords)
        }
        requireView().findViewById<SketchView>(R.id.sketch)?.setListener(object : SketchView.SketchListener {
            // Example: remain 0 and redo 2 disable previous and clear but enable forward.
            override fun onRecordsChanged(remain: Int, redo: Int) {
                requireView().findViewById<ImageView>(R.id.iv_previous).isEnabled = remain > 0
                requireView().findViewById<ImageView>(R.id.iv_forward).isEnabled = redo > 0
                requireView().findViewById<ImageView>(R.id.iv_clear).isEnabled = remain > 0
            }
        })
        // Routed through onBackPressedSupport so the lists are returned the same way as a system
        // back press.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressedSupport()
        }
        requireView().findViewById<ImageView>(R.id.iv_previous).setOnClickListener {
            requireView().findViewById<SketchView>(R.id.sketch).undo()
        }
        requireView().findViewById<ImageView>(R.id.iv_forward).setOnClickListener {
            requireView().findViewById<SketchView>(R.id.sketch).redo()
        }
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            requireView().findViewById<SketchView>(R.id.sketch)?.clearRecords()
        }
    }

    override fun enableToolbar() = false

    override fun onCreateFragmentAnimator(): FragmentAnimator = BottomPopAnimator()

    /**
     * Always reports RESULT_OK. A null list is left out of the bundle, and returning true consumes
     * the back event.
     */
    override fun onBackPressedSupport(): Boolean {
        val data = Bundle()
        requireView().findViewById<SketchView>(R.id.sketch)?.records?.let {
            data.putSerializable("records", it as Serializable)
        }
        requireView().findViewById<SketchView>(R.id.sketch)?.redoRecords?.let {
            data.putSerializable("redoRecords", it as Serializable)
        }
        setFragmentResult(Activity.RESULT_OK, data)
        pop()
        return true
    }

    override fun baseMode() = true

    companion object {

        /**
         * A null list is not stored, so onViewCreated reads null for that key.
         */
        fun newInstance(records: List<StrokeRecord>?, redoRecords: List<StrokeRecord>?): SketchFragment {
            return SketchFragment().apply {
                arguments = Bundle().also {
                    records?.let { lst ->
                        it.putSerializable("records", lst as java.io.Serializable)
                    }
                    redoRecords?.let { lst ->
                        it.putSerializable("redoRecords", lst as java.io.Serializable)
                    }
                }
            }
        }
    }

}

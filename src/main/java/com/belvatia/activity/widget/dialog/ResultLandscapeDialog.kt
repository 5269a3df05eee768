/*
 * Shows a fullscreen-styled result dialog with an again button and an exercise button whose
 * actions and label come from the caller. The chained setters store the listeners and the text,
 * setUiBeforShow wires them to the views, and show applies fullscreen system UI flags around the
 * base show call.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.belvatia.activity.R

class ResultLandscapeDialog(context: Context) : com.flyco.dialog.widget.base.BaseDialog<ResultLandscapeDialog>(context) {

    private var againListener: View.OnClickListener? = null
    private var exerciseListener: View.OnClickListener? = null
    private var buttonText: String? = null

    override fun onCreateView(): View {
        widthScale(0f)
        heightScale(0f)
        showAnim(com.flyco.animation.FadeEnter.FadeEnter())
        return View.inflate(mContext, R.layout.widget_dialog_section_result_landscape, null)
    }

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.again).setOnClickListener {
            // With no listener set the tap does nothing; the listener receives the again view,
            // looked up again by id.
            againListener?.onClick(findViewById(R.id.again))
        }
        findViewById<TextView>(R.id.exercise).setOnClickListener {
            exerciseListener?.onClick(findViewById(R.id.exercise))
        }
        // A null buttonText clears the exercise button's label.
        findViewById<TextView>(R.id.exercise).text = buttonText
    }

    override fun show() {
        // The window stays non-focusable while it appears and gets its fullscreen flags, then is
        // made focusable again so it can take input.
        this.getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        this.getWindow()?.decorView?.let {
            it.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        this.getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    fun setAgainListener(listener: View.OnClickListener): ResultLandscapeDialog {
        againListener = listener
        return this
    }

    fun setExerciseListener(listener: View.OnClickListener): ResultLandscapeDialog {
        exerciseListener = listener
        return this
    }

    fun setButtonText(buttonText: String): ResultLandscapeDialog {
        this.buttonText = buttonText
        return this
    }
}

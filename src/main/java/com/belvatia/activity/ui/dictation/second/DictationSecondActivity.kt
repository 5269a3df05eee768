/*
 * Shows the list of dictation steps for one section. Launcher.start opens it with sectionId and
 * sectionTitle extras. onCreate sets up an immersive status bar, pads the list below it, and wires
 * retry, back and a scroll listener that moves the header image. It then creates the presenter and
 * starts it. The presenter calls back into the show methods to fill the title, the steps and the
 * loading states. Resume and destroy are forwarded to it, and clicks on available steps go to
 * openThirdStep.
 */
package com.belvatia.activity.ui.dictation.second

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_dictation_list2.*

class DictationSecondActivity : BaseActivity(), DictationSecondView {

    // Created in onCreate, so it is null before that and calls made through ?. are skipped.
    private var presenter: DictationSecondContract? = null

    //适配器
    private var adapter: DictationSecondAdapter? = null

    override fun showTitle(sectionTitle: String) {
        titleTv.text = sectionTitle
    }

    // This only marks the selected position in the adapter. Before showSteps has set an adapter it
    // does nothing.
    override fun scrollToPosition(position: Int) {
        adapter?.setSelectedPosition(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("听写章节目录页")
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init()
        ImmersionBar.setTitleBar(this, clTop)
        val top = ImmersionBar.getStatusBarHeight(this)

        val stepPl = stepRv.paddingLeft
        // The status bar height is added to the existing top padding so the first step is not
        // drawn under the status bar.
        val stepPt = top + stepRv.paddingTop
        val stepPr = stepRv.paddingRight
        val stepPb = stepRv.paddingBottom
        stepRv.setPadding(stepPl, stepPt, stepPr, stepPb)

        // Retrying from the loading, empty or error view asks the presenter to load again.
        loadingLl.setClickListener(View.OnClickListener { presenter?.loadQuestions() })

        back.setOnClickListener { onClickBack() }

        stepRv.layoutManager = LinearLayoutManager(this)
        stepRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll. Scrolling down 30 and then up 10 gives 20, which
            // moves fitImageLl by -20 so it tracks the list content.
            private var totalDy = 0f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                fitImageLl.dy = -totalDy
            }
        })
        presenter = DictationSecondPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun showSteps(steps: List<DictationSecondAdapter.DictationStepWrapper>) {
        // Each call builds a new adapter and replaces the previous one along with its selected
        // position.
        adapter = DictationSecondAdapter(steps, object : DictationSecondAdapter.OnStepClickListener {
            override fun onStepClick(pos: Int) {
                val step = adapter?.getItem(pos)
                // Clicks on unavailable steps, or on positions with no item, are ignored.
                if (step != null && step.available) {
                    presenter?.openThirdStep(pos)
                }
            }
        })
        stepRv.adapter = adapter
    }

    override fun showContent() {
        loadingLl.showContent()
    }

    override fun showContentLoading() {
        loadingLl.showLoading()
    }

    override fun showEmpty() {
        loadingLl.showEmpty()
    }

    override fun showError() {
        loadingLl.showError()
    }

    override fun showNetworkUnavailable() {
        loadingLl.showNoNetwork()
    }


    // Hooks for BaseActivity: no toolbar, multi-status loading layout enabled, light status bar
    // off and baseMode off.
    override fun enableToolbar() = false

    override fun enableMultiStatus() = true

    override fun enableLightStatusBar() = false


    override fun provideLayout() = R.layout.activity_dictation_list2

    override fun baseMode() =false

    companion object Launcher {
        /**
         * A null context does nothing. Otherwise both extras are put on the intent before the
         * activity is started.
         */
        fun start(context: Context?, sectionId: Int, sectionTitle: String) {
            context?.apply {
                val intent = Intent(this, DictationSecondActivity::class.java)
                intent.putExtra("sectionId", sectionId)
                intent.putExtra("sectionTitle", sectionTitle)
                startActivity(intent)
            }
        }


    }
}

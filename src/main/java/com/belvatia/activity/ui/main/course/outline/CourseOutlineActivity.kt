/*
 * Shows a course's outline list and, when a row is tapped, offers either a go-to-class or a
 * purchase dialog. The activity builds the list and the dialogs, while CourseOutlinePresenter
 * reads the course id from the launching intent, loads the data and picks which dialog to show.
 * The companion start() is the entry point that puts that id into the intent.
 */
package com.belvatia.activity.ui.main.course.outline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseOutlineItem
import com.belvatia.activity.data.model.SwitchCourseTabBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_course_outline.*
import org.greenrobot.eventbus.EventBus

class CourseOutlineActivity : BaseActivity(), CourseOutlineView {

    /**
     * Assigned at the end of onCreate, and nullable so that the retry and item-click lambdas do
     * nothing if they fire before then.
     */
    private var presenter: CourseOutlinePresenterContract ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("课程大纲页")
        setToolbarTitle("课程大纲")
        // Retry re-runs the same load, reusing the course id that start() already read.
        setRetryClickListener(View.OnClickListener { presenter?.loadOutline() })
        rv_outline.layoutManager = LinearLayoutManager(this)
        rv_outline.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.dividerColor))
                .size(DensityUtils.dpToPx(1f))
                .build()
        )

        // start() must run before loadOutline() because it copies the courseId extra into the
        // presenter; without it the load would use 0.
        presenter = CourseOutlinePresenter(this, this).apply {
            this.start()
            this.loadOutline()
        }
    }

    override fun showOutline(list: List<CourseOutlineItem>) {
        // A new adapter is built for each result, so a reload replaces the list instead of
        // appending to it.
        val adapter = CourseOutlineAdapter(list)
        // The row, view and position are ignored, so every row does the same thing, and the
        // presenter decides what from the course type of the last load.
        adapter.setOnItemClickListener { _, _, _ ->
            presenter?.onActionClick()
        }
        rv_outline.adapter = adapter
        showContent()
    }

    /**
     * A shared, stateless listener that closes this outline screen through ActivityStack.
     */
    private object PurchaseClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            ActivityStack.getInstance().finishActivity(CourseOutlineActivity::class.java)
        }
    }

    override fun showGoClassDialog() {
        // Skips the dialog while the activity is finishing, because its window may no longer
        // accept one.
        if (isFinishing) {
            return
        }
        val dialog = AppDialog(this)
        dialog.setMessage("请到\"上课\"页上课")
        dialog.setLeftButton("取消", null)
        dialog.setRightButton("去上课", View.OnClickListener {
            // Posts the tab-switch event, then opens MainActivity and pops ActivityStack back to
            // it.
            EventBus.getDefault().post(SwitchCourseTabBean(1))
            MainActivity.start(this)
            ActivityStack.getInstance().popToActivity(MainActivity::class.java)
        })
        dialog.show()
    }

    override fun showPurchaseDialog() {
        if (isFinishing) {
            return
        }
        val dialog = AppDialog(this)
        dialog.setMessage("该课程还未购买")
        dialog.setLeftButton("取消", null)
        dialog.setRightButton("去购买", PurchaseClickListener)
        dialog.show()
    }

    override fun enableMultiStatus(): Boolean = true

    override fun provideLayout(): Int = R.layout.activity_course_outline

    companion object {

        /**
         * Does nothing for a null context; presenter start() reads the courseId extra, with 0 as
         * the default.
         */
        fun start(context: Context?, courseId: Int) {
            context?.apply {
                context.startActivity(Intent(context, CourseOutlineActivity::class.java).apply {
                    putExtra("courseId", courseId)
                })
            }
        }
    }
}

/*
 * Lists a class's learning materials and opens a viewer screen for a tapped item. onCreate sets up
 * the list, an empty-state view and a retry action, then creates and starts the presenter.
 * Starting the presenter reads the intent extras, sets the title and loads data. The presenter
 * then calls showResources or the base view's loading and error states.
 */
package com.belvatia.activity.ui.main.course.recourse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.ClassResourcesBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.resource.ClassResourceViewActivity
import kotlinx.android.synthetic.main.activity_class_resource.*

class ClassResourceActivity : BaseActivity(), ClassResourceView {

    private val adapter = ClassResourceAdapter(ArrayList())
    private var presenter: ClassResourceContract? = null

    override fun provideLayout() = R.layout.activity_class_resource

    override fun enableMultiStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retry runs the same load again. The presenter stays null until the end of onCreate, so a
        // retry before then does nothing.
        setRetryClickListener(View.OnClickListener { presenter?.loadHandouts() })
        resourceRv.layoutManager = LinearLayoutManager(this)
        resourceRv.adapter = adapter
        // The empty view is attached before any data arrives, so an empty list shows this caption
        // until setTitle rewrites it.
        LayoutInflater.from(this).inflate(R.layout.layout_empty, resourceRv, false).apply {
            findViewById<ImageView>(R.id.empty_image).setImageResource(R.mipmap.pic_empty)
            findViewById<TextView>(R.id.empty_text).text = "暂无学习资料"
            adapter.emptyView = this
        }
        // The lambda's adapter parameter hides the field, so the field is read through this. A
        // null item launches nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            this.adapter.getItem(position)?.also {
                ClassResourceViewActivity.launch(this, it)
            }
        }
        // Created last because start calls setTitle, which edits the adapter's empty view, and
        // then fills the adapter.
        presenter = ClassResourcePresenter(this, this).also { it.start() }
    }

    override fun onResume() {
        super.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_learning_material")
    }

    override fun showResources(resources: List<ClassResourcesBean.Data>) {
        adapter.replaceData(resources)
        showContent()
    }

    override fun setTitle(title: String) {
        // The cast makes Kotlin pick the platform setTitle(CharSequence). A plain String would
        // call this override again without end.
        setTitle("学习资料页" as CharSequence)
        setToolbarTitle(title)
        adapter.emptyView?.also {
            // Keeps the fixed prefix and appends the given title.
            it.findViewById<TextView>(R.id.empty_text).text = "暂无$title"
        }
    }

    companion object Launcher {
        fun launch(
            context: Context?,
            classId: Int,
            title: String,
            isSubsection: Int
        ) {
            // A null context does nothing. These keys must match the ones
            // ClassResourcePresenter.start reads.
            context?.also {
                val intent = Intent(it, ClassResourceActivity::class.java)
                intent.putExtra("classId", classId)
                intent.putExtra("title", title)
                intent.putExtra("isSubsection", isSubsection)
                it.startActivity(intent)
            }
        }
    }

}

/*
 * Fragment page for one poster. When a url argument is given, it hides the add controls and logo
 * and shows that image. When the url is absent, the add button asks the host PosterCreateActivity
 * to start choosing. A positive count shows how many learners have made one.
 */
package com.belvatia.activity.ui.poster.single

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.poster.PosterCreateActivity

class PosterSingleFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString("url")
        // Bundle.getInt returns 0 when the key is absent, so an omitted count becomes 0 and the
        // check below hides the text.
        val count = arguments?.getInt("count")
        url?.also {
            view?.findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_logo)?.visibility = View.GONE
            XXBImageLoader.instance.displayRoundImage(context, url, view?.findViewById(R.id.iv_poster), 3f)
        }
        count?.takeIf { it > 0 }?.also { view?.findViewById<TextView>(R.id.tv_number)?.text = "已有${count}名学员制作" }
        // Does nothing unless the host activity is a PosterCreateActivity.
        view?.findViewById<ImageView>(R.id.iv_add)?.setOnClickListener {
            (activity as? PosterCreateActivity)?.onChooseClick()
        }
    }

    companion object {
        /**
         * A null count is left out of the bundle rather than stored, which relies on the 0 default
         * above.
         */
        fun newInstance(url: String? = null, count: Int? = null) = PosterSingleFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                count?.also { putInt("count", it) }
            }
        }
    }

    override fun provideLayout() = R.layout.fragment_poster_single

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Loads the count and template list from the hosting activity's intent, hands them to the view,
 * remembers the selected page and opens CustomPosterActivity with the list, that position and the
 * photo path.
 */
package com.belvatia.activity.ui.poster.choose

import android.content.Context
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.ui.poster.generate.CustomPosterActivity

class PosterChoosePresenterImpl(private val context: Context?, private val view: PosterChooseView): PosterChoosePresenter{

    private var images: List<DailyShareData>? = null

    private var count: Int = 0

    private var position: Int = 0

    /**
     * Extras are read only when the view is a PosterChooseActivity; with no "imgs" extra, images
     * stays null and nothing is shown.
     */
    override fun start() {
        (view as? PosterChooseActivity)?.apply {
            count = intent.getIntExtra("count", 0)
            images = intent.getParcelableArrayListExtra<DailyShareData>("imgs")
        }
        images?.let {
            view.showShareImages(count, it)
        }
    }

    override fun onPageSelected(position: Int) {
        this.position = position
    }

    override fun generatePoster(path: String) {
        // Returns without acting when images is null (size treated as 0) or the position is out of
        // range.
        if (position >= images?.size?:0) return
        CustomPosterActivity.start(context, images as ArrayList<DailyShareData>, position, path)
    }
}

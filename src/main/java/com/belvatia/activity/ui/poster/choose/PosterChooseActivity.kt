/*
 * Shows a swipeable gallery of poster templates passed to launch, with a dot indicator underneath,
 * and lets the user take or pick a photo to build a poster from the template on screen. In
 * onCreate the presenter reads the intent extras and calls back showShareImages, which rebuilds
 * the page views and indicator views and attaches a new adapter. Each page change updates
 * currentPage, the indicator and the presenter's remembered position. A picked photo arrives
 * through takeSuccess, whose path goes to the presenter to open the generation screen. pageViews
 * and indicatorViews are rebuilt together, one entry per template.
 */
package com.belvatia.activity.ui.poster.choose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.viewpager.ScalePageTransformer
import kotlinx.android.synthetic.main.activity_daily_poster_choose.*
import java.io.File

class PosterChooseActivity : PhotoPickerActivity(), PosterChooseView {

    /**
     * Updated in onPageSelected; the adapter reads it so only the page on screen is created at
     * full scale.
     */
    private var currentPage: Int = 0

    private var presenter: PosterChoosePresenter? = null

    /**
     * One reused ImageView per template; the adapter attaches and detaches these same views
     * instead of creating new ones.
     */
    private var pageViews: MutableList<ImageView> = mutableListOf()

    private var indicatorViews: MutableList<ImageView> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "每日分享选择海报页"
        setToolbarTitle("每日分享")
        // Deferred with post so fl_pager_box has been laid out and its width and height are no
        // longer zero.
        fl_pager_box?.post {
            // fit the pager into the box while keeping the poster's aspect ratio
            var viewWidth: Float
            var viewHeight: Float
            val horizontalRatio = resources.getInteger(R.integer.daily_share_poster_horizontal_ratio) * 1F
            val verticalRatio = resources.getInteger(R.integer.daily_share_poster_vertical_ratio) * 1F
            // Compares the box's height to its width less 100dp against the poster's
            // vertical/horizontal ratio. If the box is relatively shorter, height limits the
            // pager; otherwise the reduced width does. Example with a 1000x1200 px box, 100dp =
            // 300 px and a 3:4 poster: 1200/700 = 1.71 is not below 4/3, so width = 700 and height
            // = 4*700/3 ≈ 933.
            if (fl_pager_box.height * 1F / (fl_pager_box.width - DensityUtils.dp2pxI(100F)) < verticalRatio / horizontalRatio) {
                viewWidth = fl_pager_box.height * horizontalRatio / verticalRatio
                viewHeight = fl_pager_box.height.toFloat()
            }else{
                viewWidth = fl_pager_box.width * 1F - DensityUtils.dp2pxI(100F)
                viewHeight = verticalRatio * viewWidth / horizontalRatio
            }
            pager?.layoutParams?.width = viewWidth.toInt()
            pager?.layoutParams?.height = viewHeight.toInt()
            pager?.pageMargin = DensityUtils.dp2pxI(5F)
            pager?.setPageTransformer(false, ScalePageTransformer())
            pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                    updateIndicator(position)
                    // Keeps the presenter's position in step so generatePoster uses the template
                    // being shown.
                    presenter?.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
            // Touches anywhere in the box are forwarded to the narrower pager so swipes beside it
            // still scroll; if pager is null the box handles the event itself.
            fl_pager_box?.setOnTouchListener { v, event ->
                pager?.onTouchEvent(event)?:v.onTouchEvent(event)
            }
        }

        tv_create?.setOnClickListener {
            showImageSourceDialog()
        }

        // start reads the intent extras and, when templates are present, calls showShareImages
        // before onCreate returns.
        presenter = PosterChoosePresenterImpl(this, this)
        presenter?.start()
    }

    override fun onResume() {
        super.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_daily_poster_choose")
    }

    /**
     * A result without an original path is ignored and no poster is generated.
     */
    override fun takeSuccess(result: TResult) {
        result.image?.originalPath?.let {
            presenter?.generatePoster(it)
        }
    }

    override fun showShareImages(count: Int, images: List<DailyShareData>) {
        populatePages(images)
        // A new adapter is set because pageViews was just rebuilt and the old one would report a
        // stale count.
        pager?.adapter = PosterPagerAdapter()
        tv_number?.text = "超过${count}人成功合成个性化海报"
    }

    private fun showImageSourceDialog(){
        // With no templates loaded there is nothing to apply a photo to, so no menu is shown.
        if (pageViews.size <= 0) return
        val list = ArrayList<com.flyco.dialog.entity.DialogMenuItem>()
        list.add(com.flyco.dialog.entity.DialogMenuItem("拍照",0))
        list.add(com.flyco.dialog.entity.DialogMenuItem("从相册中选择",0))
        val dialog = com.flyco.dialog.widget.ActionSheetDialog(this,list,null)
        dialog.isTitleShow(false)
        dialog.itemTextColor(ContextCompat.getColor(this, R.color.theme_light_blue))
        dialog.dividerColor(ContextCompat.getColor(this, R.color.theme_orange))
        dialog.itemPressColor(ContextCompat.getColor(this, R.color.common_gray4))
        dialog.show()
        // Menu position 0 captures to a new timestamped file under temp in the storage root, and 1
        // opens the gallery; mkdirs ensures the temp folder exists before the camera writes there.
        dialog.setOnOperItemClickL { _, _, position, _ ->
            dialog.dismiss()
            val file = File(StorageUtils.getRootDir(), "/temp/${System.currentTimeMillis()}.jpg")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val uri = Uri.fromFile(file)
            when(position){
                0 -> photoPicker.onPickFromCapture(uri)
                1 -> photoPicker.onPickFromGallery()
            }
        }
    }

    private fun populatePages(list: List<DailyShareData>){
        pageViews.clear()
        list.forEach {
            val imageView = ImageView(this)
            imageView.setBackgroundResource(R.drawable.bg_poster_choose_page)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // The template image is preferred, falling back to imgUrl when template is null.
            XXBImageLoader.instance.displayRoundImage(this, it.template?:it.imgUrl, imageView, 3F)
            pageViews.add(imageView)
        }
        // indicator views
        indicatorViews.clear()
        ll_indicator?.removeAllViews()
        list.forEachIndexed { index, _ ->
            val imageView = ImageView(this)
            imageView.setImageResource(R.drawable.sel_indicator_daily_poster_choose)
            ll_indicator?.addView(imageView)
            // The margin is set after addView because LinearLayout assigns the layout params only
            // when the view is added; the first dot gets no margin and starts selected to match
            // page 0.
            if (index != 0){
                (imageView.layoutParams as? LinearLayout.LayoutParams)?.setMargins(DensityUtils.dp2pxI(13F),0,0,0)
            }else{
                imageView.isSelected = true
            }
            indicatorViews.add(imageView)
        }
    }

    /**
     * Leaves exactly one dot selected, the one at index; an out-of-range index clears all of them.
     */
    private fun updateIndicator(index: Int){
        indicatorViews.forEachIndexed { i, indicator ->
            indicator.isSelected = i == index
        }
    }

    inner class PosterPagerAdapter: PagerAdapter(){
        /**
         * Each page's key object is the view itself, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun getCount(): Int = pageViews.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = pageViews[position]
            // Pages other than the current one are created at 90% scale.
            if (position != currentPage){
                imageView.scaleX = 0.9F
                imageView.scaleY = 0.9F
            }
            container.addView(imageView)
            return imageView
        }

        /**
         * Only detaches the view; it stays in pageViews for the next instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    override fun provideLayout(): Int = R.layout.activity_daily_poster_choose

    companion object {
        /**
         * Does nothing when context is null; the "count" and "imgs" keys must match those read in
         * PosterChoosePresenterImpl.start.
         */
        fun launch(context: Context?, count: Int, imgs: ArrayList<DailyShareData>) {
            if (context != null) {
                val intent = Intent(context, PosterChooseActivity::class.java)
                intent.putExtra("count", count)
                intent.putParcelableArrayListExtra("imgs", imgs)
                context.startActivity(intent)
            }
        }
    }
}

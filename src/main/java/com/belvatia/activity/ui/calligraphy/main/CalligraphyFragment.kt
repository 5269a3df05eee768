/*
 * Shows a two-column grid of calligraphy practice words and lets the user photograph a finished
 * work, delegating word clicks, photos and activity results to a CalligraphyPresenter that calls
 * back through CalligraphyView. onViewCreated wires the submit button to a camera permission
 * request and a cropped capture, then creates and starts the presenter. The presenter fills the
 * grid through showWordVideos, and an uploaded image appears as a one-time header that replaces
 * the submit button. A ResultReceiver set before the presenter exists is kept in a field and
 * handed over once it is created.
 */
package com.belvatia.activity.ui.calligraphy.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.photopicker.app.PhotoPickerFragment
import com.belvatia.activity.photopicker.model.CropOptions
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.ResultReceiver
import com.belvatia.activity.ui.base.SimpleMarker
import com.belvatia.activity.ui.calligraphy.work.CalligraphyWorkActivity
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.ShadowButton
import com.umeng.analytics.MobclickAgent
import java.io.File

class CalligraphyFragment : PhotoPickerFragment(), SimpleMarker, CalligraphyView {

    private var headerView: View? = null

    private var adapter: CalligraphyAdapter? = null

    /**
     * Holds a receiver that may arrive through setCallback before onViewCreated has created the
     * presenter.
     */
    private var callback: ResultReceiver? = null

    private var presenter: CalligraphyPresenterContract? = null

    override fun provideLayout(): Int = R.layout.fragment_calligraphy

    override fun enableMultiStatus() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvCalligraphy = requireView().findViewById<RecyclerView>(R.id.rv_calligraphy)
        rvCalligraphy.layoutManager = GridLayoutManager(context, 2)

        // While the button is disabled, a tap only explains that the earlier practice videos must
        // be finished first.
        requireView().findViewById<ShadowButton>(R.id.sb_submit)?.setDisableClickListener(object : ShadowButton.OnDisableClickListener {
            override fun onClick(view: View) {
                toast("先完成前面的练字视频哦～")
            }
        })
        requireView().findViewById<ShadowButton>(R.id.sb_submit)?.setOnClickListener {
            requestPermissions(this, arrayOf(Manifest.permission.CAMERA), {
                context?.let {
                    // When permission is granted, the capture goes to a timestamp-named jpg under
                    // the cache dir's temp folder, so each shot gets a new file.
                    val cache = StorageUtils.getCacheDir(it, true)
                    val name = "/temp/${System.currentTimeMillis()}.jpg"
                    val file = File(cache, name)
                    // Creates the temp folder first so the capture has somewhere to write.
                    if (!file.parentFile.exists()) file.parentFile.mkdirs()
                    photoPicker.onPickFromCaptureWithCrop(Uri.fromFile(file), buildCropOptions())
                }
            }, {
                toast("未获得拍照权限")
            })
        }

        // The presenter is created only after the grid and button are set up, and receives any
        // callback stored earlier before start runs.
        presenter = CalligraphyPresenter(context, this)
        callback?.let { presenter?.setCallback(it) }
        presenter?.start()
    }

    /**
     * A failed capture and a cancelled one show the same message.
     */
    override fun takeFail(result: TResult?, msg: String) {
        toast("拍照失败")
    }

    override fun takeCancel() {
        toast("拍照失败")
    }

    override fun takeSuccess(result: TResult) {
        // Only the original file path goes to the presenter; if the image or its path is null,
        // nothing happens.
        result.image?.let { image ->
            image.originalPath?.let {
                presenter?.onPhotoSelected(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("PracticewordCatalog")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("PracticewordCatalog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter with the view, since its callbacks touch views that no longer exist.
        presenter?.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the presenter, including those from the work page opened with
        // request code 112.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    fun setCallback(callback: ResultReceiver) {
        this.callback = callback
        // If the presenter does not exist yet, this call does nothing, and the stored field is
        // handed over in onViewCreated.
        presenter?.setCallback(callback)
    }

    override fun showWorkFinished() {
        adapter?.notifyDataSetChanged()
    }

    override fun showUploadedPhoto(image: String) {
        // A blank image path is ignored.
        if (image.isNotBlank()) {
            // The header is built only once; later calls just reload its image.
            if (headerView == null) {
                // Inflated against the grid but not attached, so it gets the right layout params
                // before the adapter adds it.
                headerView = LayoutInflater.from(context).inflate(R.layout.layout_calligraphy_header, view?.findViewById<RecyclerView>(R.id.rv_calligraphy), false)
                headerView?.setOnClickListener {
                    presenter?.openWorkDetail()
                }
                adapter?.addHeaderView(headerView)
                // Animates the layout change as the submit button is hidden in favour of the
                // header.
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.ll_content), AutoTransition())
                view?.findViewById<ShadowButton>(R.id.sb_submit)?.visibility = View.GONE
            }
            XXBImageLoader.instance.displayImage(context, image, headerView?.findViewById<ImageView>(R.id.iv_work))
        }
    }

    override fun showWordVideos(items: List<CourseCalligraphyBean.Word>, work: CalligraphyWorkData?) {
        (activity as? BaseActivity)?.getShadow()?.visibility = View.VISIBLE

        // Each call builds a new adapter, and a word click passes only its position to the
        // presenter.
        adapter = CalligraphyAdapter(items)
        adapter?.setOnItemClickListener { adapter, view, position ->
            presenter?.onWordClick(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_calligraphy).adapter = adapter

        // A work that already has an image shows the header straight away.
        work?.img?.takeIf { it.isNotBlank() }?.let {
            showUploadedPhoto(it)
        }
    }

    override fun showWorkDetail(position: Int, words: ArrayList<CourseCalligraphyBean.Word>, work: CalligraphyWorkData, finished: Boolean) {
        // 112 is the request code the work page reports back with
        CalligraphyWorkActivity.start(activity, position, words, work, finished, 112)
    }

    override fun setFinishEnabled(enabled: Boolean) {
        // Status switches the button between its enabled look and the disabled tap message.
        view?.findViewById<ShadowButton>(R.id.sb_submit)?.status = enabled
    }

    fun hasHeaderView(): Boolean = headerView != null

    companion object Factory {

        /**
         * The bundle keys are the contract for whoever reads these arguments; finished is stored
         * under "last".
         */
        fun newInstance(classId: Int, contentId: Int, words: ArrayList<CourseCalligraphyBean.Word>, logs: ArrayList<QLogBean>?, finished: Boolean): CalligraphyFragment {
            val fragment = CalligraphyFragment()
            val bundle = Bundle()
            bundle.putInt("classId", classId)
            bundle.putInt("contentId", contentId)
            bundle.putParcelableArrayList("words", words)
            bundle.putParcelableArrayList("logs", logs)
            bundle.putBoolean("last", finished)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Crops to an 8:5 aspect ratio with the picker's own cropper.
     */
    private fun buildCropOptions(): CropOptions =
        CropOptions.Builder()
            .setAspectX(8)
            .setAspectY(5)
            .setWithOwnCrop(true)
            .create()
}

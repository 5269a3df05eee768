/*
 * Hosts a video player in full-screen landscape mode. The presenter is created in onViewCreated,
 * and the video is requested on first appearance and again on each retry. The player fragment that
 * comes back is placed in fl_container. This screen is closed when playback completes. Orientation
 * and full screen are reset in onDestroyView.
 */
package com.belvatia.activity.ui.subject.video

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IVideoBehavior
import com.belvatia.activity.ui.subject.video.single.SubjectVideoPresenter

class SubjectVideoFragment: BaseFragment(), SubjectVideoContract.View, IVideoBehavior.VideoCompleteListener {

    companion object {
        fun newInstance(videoId: Int): SubjectVideoFragment {
            val f = SubjectVideoFragment()
            f.arguments = Bundle().apply {
                // The video id comes from the class row that was clicked in the catalog list.
                putInt("id", videoId)
            }
            return f
        }
    }

    private var presenter: SubjectVideoContract.Presenter? = null

    private var fragment: IVideoBehavior? = null

    override fun provideLayout(): Int = R.layout.fragment_subject_video

    override fun enableMultiStatus() = true

    override fun enableToolbar() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        landScape()
        fullScreen()

        setRetryClickListener(View.OnClickListener {
            presenter?.getVideo()
        })
        presenter = SubjectVideoPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.getVideo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        portrait()
        cancelFullScreen()
    }

    override fun onVideoLoadSuccess(fragment: IVideoBehavior) {
        showContent()
        try {
            this.fragment = fragment
            this.fragment?.setCompleteListener(this)
            // A failed cast or transaction is swallowed, which leaves the content state showing
            // with no player. commitAllowingStateLoss lets the replace go ahead even after the
            // state has been saved.
            childFragmentManager.beginTransaction().replace(R.id.fl_container, fragment as BaseFragment).commitAllowingStateLoss()
        } catch (e: Exception) {}
    }

    override fun onVideoLoadFail() {
        // The retry listener set in onViewCreated calls getVideo again from this error state.
        loadingLayout?.setErrorLayout(R.layout.video_layout_error)
    }

    override fun onCompletion() {
        // This is called through the listener registered in onVideoLoadSuccess.
        finish()
    }
}

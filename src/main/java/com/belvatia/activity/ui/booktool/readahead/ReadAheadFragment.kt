/*
 * Loads one read-ahead lesson, shows its lines in a list with a translation panel, and plays the
 * lesson audio with the current line highlighted. onViewCreated calls initView, which sets up the
 * list and calls loadPageData; that fills the list and calls playWithGuide, which then calls
 * startPlayback. The single player is shared by all of these steps and released in onDestroyView.
 * parentFm must be set before the view is created, because loading reads and updates its contentId
 * and score.
 */
package com.belvatia.activity.ui.booktool.readahead

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.Main
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.booktool.AudioPlayerController
import com.belvatia.activity.ui.booktool.BookToolFragment
import com.belvatia.activity.widget.BookToolPlayButton
import com.belvatia.activity.widget.dialog.ReadAheadFinishDialog
import com.belvatia.activity.widget.dialog.ReadAheadGuideDialog
import com.belvatia.activity.widget.dialog.XXBBaseDialog
import kotlinx.android.synthetic.main.fragment_read_ahead.*
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReadAheadFragment : BaseFragment() {

    /**
     * One controller lives as long as the fragment; startPlayback attaches its listeners only the
     * first time.
     */
    private val player = AudioPlayerController()
    /**
     * Must be assigned before onViewCreated runs, or loadPageData throws an
     * UninitializedPropertyAccessException when it reads contentId.
     */
    lateinit var parentFm: BookToolFragment

    override fun onDestroyView() {
        super.onDestroyView()
        player.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView()
    {
        val translateIcon = book_translation_iv

        // The icon starts selected, so the first tap deselects it and hides both translation
        // views.
        translateIcon.isSelected = true

        translateIcon.setOnClickListener {
            translateIcon.isSelected = !translateIcon.isSelected
            val visibility = if(translateIcon.isSelected) View.VISIBLE else View.GONE
            book_translation_original.visibility = visibility
            book_translation_result.visibility = visibility
        }

        val lm = LinearLayoutManager(context)
        book_content_rlv.layoutManager = lm
        val adapter = BookContentAdapter(arrayListOf())
        // A tapped line starts playback if needed, seeks to that line's start time and shows its
        // text and translation. For groupPosition 3 the list scrolls to position 2, so the
        // previous item stays visible above it.
        adapter.itemClickCallBack = { groupPosition,childPosition ->
            run {
                if(!player.isPlaying()) {
                    player.start()
                }
                // startList, textList and translateList are read in parallel with the same
                // childPosition.
                val item = adapter.list[groupPosition]
                val time = item.startList[childPosition]
                player.seekTo(time.toLong())
                setTranslationTexts(item.textList[childPosition],item.translateList[childPosition])
                lm.scrollToPositionWithOffset(groupPosition - 1,0)
            }
        }
        adapter.translateListCallBack = { itemPos,text,translation ->
            run{
                setTranslationTexts(text,translation)
                lm.scrollToPositionWithOffset(itemPos - 1,0)
            }
        }
        book_content_rlv.adapter = adapter
        (book_content_rlv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The seek bar only shows progress; the user cannot drag it.
        book_play_progress_asb.isEnabled = false

        loadPageData()
    }

    private fun loadPageData()
    {
        this.safeMain().async {
            parentFm.showContentLoading()
            val resource = CourseRepository.instance.getBookReadAhead(parentFm.contentId,parentFm.score ?: 0)
            if(resource.isSuccess()) {
                resource.value?.run {
                    book_title_tv.text = this.data.textData.title
                    parentFm.setLessonStatus(this.data.needLearnText,this.data.totalTextNumber)
                    // The server's next index is used when present; otherwise the current score
                    // goes up by one, so 4 becomes 5.
                    if(this.data.nextIndex != null)
                        parentFm.score = this.data.nextIndex
                    else
                        parentFm.score = parentFm.score!! + 1
                    (book_content_rlv.adapter as BookContentAdapter).replaceData(this.getLineItemList())
                    parentFm.showContent()
                    playWithGuide(this.data.textData.audioUrl)
                }
            }
            // This check is separate from the success branch, so a success with a null value shows
            // neither content nor an error.
            if(resource.exception != null)
                showError()
        }
    }

    /**
     * stopAll stops playback; resume restarts the existing player directly and does nothing if
     * startPlayback has not yet created one.
     */
    fun pause()
    {
        book_play_apb.showPaused()
        player.stopAll()
    }

    fun resume()
    {
        book_play_apb.showPlaying()
        player.getPlayer()?.start()
    }

    private fun setTranslationTexts(originalText: String?, resultText: String?)
    {
        book_translation_original.text = originalText
        book_translation_result.text = resultText
    }

    private fun playWithGuide(audioUrl:String?)
    {
        val activity = activity as? BaseActivity ?: return
        // The guide appears only once. The flag is saved right after the dialog is shown, not on
        // dismissal, and playback waits until the guide is closed.
        if(!MmkvPreferences.isReadAheadGuidePopShow) {
            ReadAheadGuideDialog.newInstance().apply {
                setDismissListener(object : XXBBaseDialog.DismissListener {
                    override fun onDismiss() {
                        if(audioUrl != null)
                            startPlayback(audioUrl)
                    }
                })
                showIn(activity)
            }
            MmkvPreferences.isReadAheadGuidePopShow = true
        } else {
            if(audioUrl != null)
                startPlayback(audioUrl)
        }
    }

    private fun showFinishDialog()
    {
        val activity = activity as? BaseActivity ?: return
        ReadAheadFinishDialog().apply {
            showIn(activity)
            // 弹窗展示5秒后自动关闭
            activity.Main().launch {
                delay(5000)
                this@apply.dismissAllowingStateLoss()
                parentFm.showFollowUp()
            }
        }
    }

    private fun startPlayback(url : String)
    {
        // Listeners are attached only on the first call; later calls reuse the existing player and
        // only load the new URL.
        if(player.getPlayer() == null) {
            player.initPlayer(book_content_rlv.context, object : AudioPlayerController.PlayerListener {
                override fun onProgress(
                    duration: Int,
                    progress: Int,
                    position: Long,
                    currentTime: String,
                    totalTime: String
                ) {
                    book_play_progress_asb.progress = progress
                    book_current_play_progress_tv.text = currentTime
                    book_total_play_progress_tv.text = totalTime
                    (book_content_rlv.adapter as BookContentAdapter).selectPosition(
                        position.toInt()
                    )
                }

                override fun onCompletion() {
                    showFinishDialog()
                    book_play_apb.showPaused()
                }

                override fun onError() {
                    // A playback error puts the button into its loading state rather than paused.
                    book_play_apb.showLoading()
                }

                override fun onPrepared() {
                    book_play_apb.showPlaying()
                }
            })
            // The play button drives the player directly, so tapping it only starts or pauses the
            // current track.
            book_play_apb.playStateChangedListener =
                object : BookToolPlayButton.PlayStateChangedListener {
                    override fun onPlay() {
                        player.start()
                    }

                    override fun onPause() {
                        player.pause()
                    }
                }
        }
        // Runs on every call, including the first, after the listeners are attached.
        player.playUrl(url)
    }

    override fun provideLayout() = R.layout.fragment_read_ahead
}

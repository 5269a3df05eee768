/*
 * Runs a sentence-by-sentence speaking exercise inside a parent BookToolFragment. It loads a text
 * from CourseRepository and lists its sentences, followed by one footer row, in a RecyclerView.
 * For each sentence the learner can play that slice of the shared audio, record themselves and get
 * a score, and step back and forth between sentences. currentIndex, adapter, layoutManager and the
 * single speechHelper are shared by every handler. parentFm must be assigned before the view is
 * created, and initView must install the adapter before getPageData fills it.
 */
package com.belvatia.activity.ui.booktool.followup

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.BookFollowUp
import com.belvatia.activity.data.model.BookReadAhead
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.booktool.AudioPlayerController
import com.belvatia.activity.ui.booktool.BookToolFragment
import com.belvatia.activity.utils.AudioUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScrollLinearLayoutManager
import com.belvatia.activity.widget.HomeTaskGuideView
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import kotlinx.coroutines.launch

class FollowUpFragment : BaseFragment() {

    /**
     * Null until the page loads successfully; bell clicks need its audioUrl, so they do nothing
     * before then.
     */
    private var textData: BookFollowUp.TextData? = null

    /**
     * Adapter position of the highlighted sentence; only moveToSentence changes it, by relative
     * steps.
     */
    private var currentIndex = 0
    private var adapter: FollowUpAdapter? = null
    private var layoutManager: ScrollLinearLayoutManager? = null

    /**
     * Read in onViewCreated through getPageData, so it must be set before the view is created or
     * lateinit access throws.
     */
    lateinit var parentFm: BookToolFragment

    /**
     * One player and recorder shared by all rows; scrolling, pausing and changing sentence stop
     * it, and onDestroyView releases it.
     */
    private val speechHelper = AudioPlayerController()

    override fun provideLayout(): Int = 2131493166

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getPageData()
        checkPermission()
    }

    private fun goToNextStep() {
        // When lessonIndex is 1 the whole tool finishes; any other value moves the parent on to
        // its read-ahead step.
        if (parentFm.lessonIndex == 1) {
            parentFm.onFinished()
        } else {
            parentFm.showReadAhead()
        }
    }

    /**
     * The grant callback does nothing, and a refusal only shows a toast. This runs on view
     * creation and again before every recording request.
     */
    private fun checkPermission() {
        requestPermissions(
            this,
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            {},
            {
                toast("未获取相应权限，无法使用录音功能")
            }
        )
    }

    private fun getPageData() {
        safeMain().launch {
            parentFm.showContentLoading()
            val response =
                CourseRepository.instance.getBookFollowUp(
                    parentFm.contentId,
                    (parentFm.score ?: 1) - 1
                )
            if (response.isSuccess()) {
                response.value?.let { data ->
                    this@FollowUpFragment.textData = data.data.textData
                    view!!.findViewById<TextView>(R.id.follow_up_title_tv).text = data.data.textData.title
                    val followUpItems =
                        ArrayList<FollowUpAdapter.Item>()
                    data.data.textData.text?.withIndex()?.forEach {
                        // Only the first sentence starts enabled and current, and every sentence's
                        // score is reset to -1.
                        if (it.index == 0) {
                            it.value.apply {
                                enable = true
                                current = true
                            }
                        }
                        // Sentence id is the content id followed by the sentence index
                        it.value.sentenceId = "${parentFm.contentId}${it.index}".toLong()
                        it.value.score = -1
                        followUpItems.add(FollowUpAdapter.Item(it.value))
                    }
                    // The footer is always the last row, so a text with n sentences gives n + 1
                    // rows; moveToSentence finds the last sentence by this footer's view type.
                    followUpItems.add(FollowUpAdapter.Item(footer = true))
                    (view!!.findViewById<RecyclerView>(R.id.follow_up_rlv).adapter as FollowUpAdapter)
                        .replaceData(followUpItems)

                    parentFm.showContent()
                }
            }
            // The error view is shown only when an exception is present; a failure without one, or
            // a success with a null value, shows neither content nor error.
            if (response.exception != null) {
                showError()
            }
        }
    }

    /**
     * num is a relative step: 1 moves forward, -1 moves back, and 0 only refreshes the buttons.
     * For example, with currentIndex 2 and num -1, current moves from row 2 to row 1.
     */
    private fun moveToSentence(num: Int) {
        if (adapter == null || layoutManager == null) {
            return
        }
        val data = (view!!.findViewById<RecyclerView>(R.id.follow_up_rlv).adapter as FollowUpAdapter).data
        // The current flags move only when the target is below data.size, but currentIndex is
        // updated either way.
        if (currentIndex + num < data.size) {
            data[currentIndex].sentence?.apply {
                current = false
            }
            data[currentIndex + num].sentence?.apply {
                current = true
            }
        }
        currentIndex += num
        // Example: 3 sentences plus the footer gives size 4. At currentIndex 2 the next row is the
        // footer, so the button becomes the finish action and is enabled by row 2's nextEnable.
        if (currentIndex < adapter?.data?.size!! - 1) {
            // View type 2 is the footer: the current sentence is the last one
            if (adapter?.getItemViewType(currentIndex + 1) == 2) {
                view!!.findViewById<TextView>(R.id.next_sentence_tv).isEnabled =
                    (adapter)?.data?.get(currentIndex)?.sentence?.nextEnable ?: false
                view!!.findViewById<TextView>(R.id.next_sentence_tv).text = "结束跟读"
                view!!.findViewById<TextView>(R.id.next_sentence_tv).setOnClickListener {
                    speechHelper.stopSpeaking()
                    goToNextStep()
                }
            } else {
                // Otherwise the button is enabled by the next sentence's enable flag.
                view!!.findViewById<TextView>(R.id.next_sentence_tv).isEnabled =
                    (adapter)?.data?.get(currentIndex + 1)?.sentence?.enable ?: false
                view!!.findViewById<TextView>(R.id.next_sentence_tv).text = "下一句"
                view!!.findViewById<TextView>(R.id.next_sentence_tv).setOnClickListener {
                    moveToSentence(1)
                }
            }
        }
        // The previous button is disabled on the first row.
        view!!.findViewById<TextView>(R.id.last_sentence_tv).isEnabled = currentIndex != 0
        // A step of 0, as sent after scoring, leaves the scroll position and playback untouched.
        if (num != 0) {
            speechHelper.stopSpeaking()
            layoutManager?.scrollToPositionWithOffset(currentIndex, 0)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initView() {
        // Returns early if the list already has an adapter, so listeners are not attached twice.
        if (view!!.findViewById<RecyclerView>(R.id.follow_up_rlv).adapter != null) {
            return
        }
        layoutManager = ScrollLinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.follow_up_rlv).layoutManager = layoutManager
        val listener = object : FollowUpAdapter.FollowUpListener {
            override fun onRecordScored(
                item: BookReadAhead.Sentence,
                view: SpeakRecorder,
                result: RecPaperResult
            ) {
                // Calls moveToSentence(0) to re-read the current and next sentences' flags after a
                // score, so the next and finish buttons update without scrolling.
                moveToSentence(0)
            }

            override fun onRecordFinished(item: BookReadAhead.Sentence, view: SpeakRecorder) {
                // Plays back the recording stored under this sentence's sentenceId on the row's
                // recorder view.
                context?.let { context ->
                    speechHelper.stopSpeaking()
                    speechHelper.playRecordedAudio(context, item.sentenceId, view)
                    view.startPlaying()
                }
            }

            override fun onRecordStopped(item: BookReadAhead.Sentence, view: SpeakRecorder) {
                context?.let {
                    speechHelper.stopPlayback()
                    view.stopPlaying()
                }
            }

            // Re-checks permission, then hands the row's recorder to speechHelper after resetting
            // its icon.
            override fun onRecordRequested(item: BookReadAhead.Sentence, view: SpeakRecorder) {
                checkPermission()
                speechHelper.resetIcon()
                speechHelper.setRecorder(view)
            }

            // Plays only the part of the text's shared audio between the item's start and end time
            // marks.
            override fun onBellClicked(item: BookReadAhead.Sentence, view: ImageView) {
                val context = this@FollowUpFragment.context ?: return
                val audioUrl = textData?.audioUrl ?: return
                speechHelper.stopSpeaking()
                speechHelper.playWithAnimation(
                    context,
                    audioUrl,
                    view,
                    AudioUtils.stringToInt(item.timeMark),
                    AudioUtils.stringToInt(item.end_time_mark)
                )
            }
        }
        adapter = FollowUpAdapter(arrayListOf(), listener).also {
            it.onItemClickListener = SentenceClickListener(it, this)
        }
        // Shows a one-time guide anchored to the clicked view. The flag is stored in
        // MmkvPreferences and set right after the guide is shown, so it never appears again.
        adapter?.clickListener = clickListener@{
            if (MmkvPreferences.isCourseFollowUpGuideShow) return@clickListener
            context?.let { context ->
                activity?.findViewById<ViewGroup>(android.R.id.content)?.let { parent ->
                    HomeTaskGuideView.Builder(context).apply {
                        setAnchorView(it)
                        setParentView(parent)
                        setTopOffset(ImmersionBar.getStatusBarHeight(this@FollowUpFragment))
                        setTipResId(2131558689)
                        setTipPosition(2)
                        setCornerRadius(DensityUtils.dp2px(10f).toFloat())
                        setAutoDismiss(false)
                    }.build().show()
                    MmkvPreferences.isCourseFollowUpGuideShow = true
                }
            }
        }

        view!!.findViewById<RecyclerView>(R.id.follow_up_rlv).adapter = adapter
        // Any scroll, by the user or by scrollToPositionWithOffset, stops playback.
        view!!.findViewById<RecyclerView>(R.id.follow_up_rlv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                speechHelper.stopSpeaking()
            }
        })
        view!!.findViewById<TextView>(R.id.next_sentence_tv).setOnClickListener {
            moveToSentence(1)
        }
        view!!.findViewById<TextView>(R.id.last_sentence_tv).setOnClickListener {
            moveToSentence(-1)
        }
    }

    /**
     * The step is the tapped position minus the adapter's currentPosition, added to currentIndex.
     * For example, tapping row 3 while currentPosition is 1 calls moveToSentence(2).
     */
    private class SentenceClickListener(val followUpAdapter: FollowUpAdapter, val fragment: FollowUpFragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val item = followUpAdapter.data[position].sentence
            item?.let {
                // Tapping the current row or the footer, which has no sentence, does nothing.
                // Another row is reached only if it is enabled; otherwise a toast is shown.
                if (!item.current) {
                    if (item.current || item.enable) {
                        fragment.moveToSentence(position - followUpAdapter.currentPosition)
                    } else {
                        fragment.toast("小朋友请先读当前的句子吧！")
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player along with the view, because speechHelper outlives views that are
        // rebuilt.
        speechHelper.release()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the fragment leaves the foreground; the player is kept for reuse.
        speechHelper.stopSpeaking()
    }
}

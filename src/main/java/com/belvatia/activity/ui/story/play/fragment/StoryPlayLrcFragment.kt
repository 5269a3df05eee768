/*
 * Builds a StoryTextAdapter from whichever detail event arrives, treating the text as timed lines
 * or as plain text. Each later PlayProgressEvent asks that adapter which line matches the playing
 * second, highlights it and scrolls to it. The adapter field is the state the two paths share, so
 * progress arriving before any text is ignored.
 */
package com.belvatia.activity.ui.story.play.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ClassTextBean
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.ui.story.play.StoryTextAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The player's text page: the text of the story or listen-text section that the screen posts once
 * it is loaded. Timed lines ("[00:12.34]text") follow the playing position; other text is shown
 * as it is.
 */
class StoryPlayLrcFragment : Fragment(R.layout.fragment_story_play_lrc) {

    /** The playing position in whole seconds. */
    class PlayProgressEvent(val seconds: Int)

    /**
     * Null until the first detail event; each later detail event replaces it.
     */
    private var adapter: StoryTextAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before any adapter is attached, since the adapter only comes
        // later with an event.
        view.findViewById<RecyclerView>(R.id.storyLrcList).layoutManager = LinearLayoutManager(context)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoryDetail(detail: StoryDetailBean.Detail) = showText(detail.lyrics, detail.text_view_type)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListenTextDetail(data: ListenTextDetailBean.Data) = showText(data.lyric, data.text_view_type)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayProgress(event: PlayProgressEvent) {
        val textAdapter = adapter ?: return
        // The adapter maps the second to a row, and that row is both highlighted and scrolled into
        // view.
        val position = textAdapter.getPositionForTime(event.seconds)
        textAdapter.setCurrentPosition(position)
        view?.findViewById<RecyclerView>(R.id.storyLrcList)?.scrollToPosition(position)
    }

    private fun showText(text: String?, textViewType: Int) {
        // Null text becomes empty; since it does not start with "[", it goes through the plain
        // text path.
        val content = text ?: ""
        // Only the first character is checked, so "[00:12.34]text" is parsed as timed lines, and
        // so is any text that merely begins with a bracket.
        val isLyric = content.startsWith("[")
        val lines = if (isLyric) ClassTextBean().getList(content) else ClassTextBean().initAndGetItem(content)
        // Any value other than TEXT_GRAVITY_LEFT centres the lines.
        val gravity = if (textViewType == ListenTextDetailBean.TEXT_GRAVITY_LEFT) Gravity.START else Gravity.CENTER_HORIZONTAL
        adapter = StoryTextAdapter(lines, gravity, isLyric)
        view?.findViewById<RecyclerView>(R.id.storyLrcList)?.adapter = adapter
    }
}

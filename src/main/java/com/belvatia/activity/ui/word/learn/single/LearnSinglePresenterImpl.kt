/*
 * Holds one word's state for the card and decides when its audio may play. Star changes arrive as
 * EventBus events while the presenter is registered between start and stop. Each change is stored
 * as a pending increase that onResume shows, and it also suppresses the next playAudio call.
 */
package com.belvatia.activity.ui.word.learn.single

import android.content.Context
import com.belvatia.activity.data.event.WordStarNotifyBean
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.toast
import com.belvatia.activity.utils.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LearnSinglePresenterImpl(private val context: Context? , private val view: LearnSingleView) : LearnSinglePresenter {

    private var word : CourseWordBean.Word? = null

    private var index = 1
    private var total = 1

    private var starDelta = 0 // 显示星星时的增量

    /**
     * Set when a star event raises this word's rating; cleared by onResume after it shows the
     * stars, or by playAudio, which then skips one play.
     */
    private var starPending = false

    /**
     * Cleared by every matching star event; playAudio restores it and skips playing once.
     */
    private var playAllowed = true

    override fun playAudio() {
        if (starPending) {
            starPending = false
            return
        }
        if (!playAllowed) {
            playAllowed = true
            return
        }
        word?.let {
            context?.let { ctx->
                val playConfig = PlayConfig.fromUrl(it.phoneticUSAudio)
                // When offline, a toast is shown and the play icon is reset instead of starting
                // playback.
                if (!NetworkUtils.isNetworkAvailable(ctx)) {
                    ctx.toast("暂无该单词音频，请连接网络重试")
                    view.stopPlayAnimation()
                    return
                }
                view.playAudio(playConfig)
            }
        }
    }

    override fun onPlayClick() {
        if (view.isAudioPlaying()) {
            return
        }
        playAudio()
    }

    override fun showCurrentWord() {
        word?.let { view.showWord(it, index, total) }
    }

    override fun onPlayError() {
        view.stopPlayAnimation()
    }

    override fun onResume() {
        if (starPending) {
            view.showStars(starDelta)
            starPending = false
            starDelta = 0
        }
    }

    /**
     * Only events for this word's qid apply; for example, going from 1 to 3 stars gives a delta of
     * 2, and going from -1 to 2 also gives 2, counting from no stars.
     */
    @Subscribe(priority = 200, threadMode = ThreadMode.MAIN)
    fun onWordStarNotify(notify: WordStarNotifyBean) {
        this.word?.let {
            if (it.qid.toLong() == notify.wordId) {
                if (it.star < notify.star) {
                    starPending = true
                    starDelta = if (it.star == -1) notify.star else notify.star - it.star
                }
                it.star = notify.star
                playAllowed = false
            }
        }
    }

    override fun start() {
        (view as? LearnSingleFragment)?.let {
            it.arguments?.let {
                it.getLong("id")
                word = it.getParcelable<CourseWordBean.Word>("word")
                index = it.getInt("index", 1)
                total = it.getInt("total", 1)
            }
        }
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }
}

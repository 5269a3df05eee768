/*
 * Loads the gifts passed to the second red packet screen and works out a display ratio from their
 * scholarship range. It hands both to the view and plays a sound while the screen is active. start
 * reads the gifts extra from the view, so the view must be the activity that received it. pause
 * stops playback and stop releases the player.
 */
package com.belvatia.activity.ui.guide.redpacket

import android.content.Context
import android.media.MediaPlayer
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.model.WishListBean
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Collections

class GuideRedPacketSecondPresenterImpl(
    private val context: Context?,
    private val view: GuideRedPacketSecondView
) : GuideRedPacketSecondPresenter {

    /**
     * The player is created along with the presenter and only starts playing when start runs.
     */
    private val player = MediaPlayer.create(context, 2131689496)

    private var gifts: ArrayList<WishListBean.Data>? = null

    private var ratio = 0.7f

    override fun start() {
        player.start()

        (view as? GuideRedPacketSecondActivity)?.let {
            gifts = it.intent.getParcelableArrayListExtra("gifts")
        }

        view.addDisposable(
            Observable.create<List<WishListBean.Data>> {
                if (gifts.isNullOrEmpty()) {
                    it.onNext(Collections.emptyList())
                } else {
                    var max = 0f
                    var min = 0f
                    gifts!!.forEach { item ->
                        if (item.scholarship > max) {
                            max = item.scholarship
                        }
                        // A min of 0f counts as unset, so the first gift always sets it.
                        if (min == 0f || item.scholarship < min) {
                            min = item.scholarship
                        }
                    }
                    // scale from the largest gift, capped at 0.6, but keep the smallest gift above 8
                    ratio = 24f / max
                    if (ratio > 0.6f) {
                        ratio = 0.6f
                    }
                    // Example: scholarships 10 and 30 give 24/30 = 0.8, which is capped to 0.6;
                    // 0.6 × 10 = 6 is at most 8, so ratio becomes 8/10 = 0.8.
                    if (ratio * min <= 8) {
                        ratio = 8f / min
                    }
                    it.onNext(gifts!!)
                }
            }.applyUISchedulers().subscribe(
                Consumer<List<WishListBean.Data>> { gifts -> view.showGifts(gifts, ratio) },
                ErrorLogConsumer
            )
        )
    }

    override fun pause() {
        player.stop()
    }

    override fun stop() {
        player.release()
    }

    /**
     * Errors from the gift stream are printed and otherwise dropped, so the view is not told.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
}

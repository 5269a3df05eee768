/*
 * Drives a guide screen where the user picks up to four gifts. start plays a sound, arms a
 * two-second fallback timer and asks the repository for the remote list. Whichever list arrives
 * first is shown, remote or bundled, and the hasRequested flag turns later arrivals into no-ops.
 * Picks build up in selectedGifts, which saveWishList syncs before it navigates onward. start must
 * run first, since it reads needSecondStep and creates the player.
 */
package com.belvatia.activity.ui.guide.wishlist

import android.content.Context
import android.media.MediaPlayer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.http.repository.GiftRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.guide.redpacket.GuideRedPacketSecondActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.activity.utils.StorageUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class GuideWishListPresenter(private val context: Context?, private val wishListView: WishListView) : WishListPresenter {
    private var wishListData: List<WishListBean.Data>? = null
    // Only the first wish list that arrives (remote or bundled) is shown
    private var hasRequested = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Picked gifts in tap order, capped at four by toggleSelection; also the payload for sync and
     * navigation.
     */
    private val selectedGifts = arrayListOf<WishListBean.Data>()
    /**
     * Set from the launching intent in start; true routes saving to the red-packet step, false
     * goes to the main screen.
     */
    private var needSecondStep = true

    override fun saveWishList() {
        // The sync is not awaited: navigation follows at once, and a failure is only printed.
        GiftRepository.instance.syncWishList(selectedGifts, { }, { e -> e.printStackTrace() })
        if (needSecondStep) {
            GuideRedPacketSecondActivity.start(context, selectedGifts)
            wishListView.finish()
        } else {
            MainActivity.start(context)
        }
    }

    override fun toggleSelection(position: Int) {
        wishListData?.get(position)?.also {
            // Membership is checked by giftId, so tapping a picked gift unselects it.
            if (selectedGifts.any { gift -> gift.giftId == it.giftId }) {
                it.selected = false
                selectedGifts.remove(it)
            } else {
                // With four already picked, a fifth tap only shows a toast and returns before the
                // view is notified.
                if (selectedGifts.size >= 4) {
                    wishListView.toast("最多选择四个心仪礼品哦～")
                    return
                } else {
                    it.selected = true
                    selectedGifts.add(it)
                }
            }
            wishListView.notifySelectionChanged()
        }
    }

    override fun pause() {
        mediaPlayer?.stop()
    }

    // Falls back to the bundled wish list if the remote one has not been shown in time
    private val countDownTimer = object : CountdownTimer(2000, 1000) {
        override fun onFinish() {
            loadWishList()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    override fun start() {
        // Reads the extra from the activity's intent, so the view must be a GuideWishListActivity.
        needSecondStep = (wishListView as GuideWishListActivity).intent.getBooleanExtra("needSecondStep", true)
        mediaPlayer = MediaPlayer.create(context, R.raw.n2reward)
        mediaPlayer?.start()
        countDownTimer.start()
        // The first item is preselected only if no list has been shown yet, since onWishListLoaded
        // drops this list when the fallback already ran.
        GiftRepository.instance.loadWishList(wishListView as GuideWishListActivity, {
            if (!hasRequested && !it.isNullOrEmpty()) {
                it[0].selected = true
                selectedGifts.add(it[0])
            }
            wishListView.hideLoading()
            onWishListLoaded(it)
        }, {
            // On a remote error the bundled list loads at once rather than after the timer.
            wishListView.hideLoading()
            loadWishList()
        })
    }

    override fun stop() {
        mediaPlayer?.release()
    }

    private fun onWishListLoaded(list: List<WishListBean.Data>) {
        // If the timer fires at 2 s and the remote reply comes at 3 s, the remote list is dropped
        // here.
        if (hasRequested) return
        hasRequested = true
        wishListData = list
        wishListView.showWishList(list)
    }

    private fun loadWishList() {
        if (hasRequested) return
        hasRequested = true
        // The map preselects the first bundled entry before it reaches the UI.
        val observable = Observable.create(WishListLocalSource)
            .map {
                if (!it.isNullOrEmpty()) {
                    it[0].selected = true
                    selectedGifts.add(it[0])
                }
                it
            }
            .applyUISchedulers()
            .subscribe({
                wishListData = it
                wishListView.hideLoading()
                wishListView.showWishList(it)
            }, { wishListView.hideLoading() })
        // The disposable goes to the view so the load can be cleared along with the screen.
        wishListView.showLoading()
        wishListView.addDisposable(observable)
    }

    private object WishListLocalSource : ObservableOnSubscribe<List<WishListBean.Data>> {
        override fun subscribe(emitter: ObservableEmitter<List<WishListBean.Data>>) {
            val json = StorageUtils.readAssetFile(AppLike.instance, "local_wish_list.json")
            val list = Gson().fromJson<List<WishListBean.Data>>(json, object : TypeToken<List<WishListBean.Data>>(){}.type)
            // Only onNext is emitted; a read or parse exception goes to the error callback, which
            // hides loading.
            emitter.onNext(list)
        }
    }
}

/*
 * Renders one word card (word, translation, US phonetic, image, position and stars) and plays its
 * pronunciation through the hosting LearnWordContainer. A presenter built in onViewCreated reads
 * the newInstance arguments and drives the card, while the fragment renders and relays taps.
 * Becoming visible shows pending stars and may auto-play; becoming invisible stops the audio and
 * the animations.
 */
package com.belvatia.activity.ui.word.learn.single

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.word.learn.LearnWordActivity
import com.belvatia.activity.ui.word.learn.LearnWordContainer
import kotlinx.android.synthetic.main.fragment_word_learn_single.*

class LearnSingleFragment : BaseFragment(), LearnSingleView {

    override fun provideLayout() = R.layout.fragment_word_learn_single

    private var presenter: LearnSinglePresenter? = null

    companion object Factory {
        /**
         * Arguments are read back by LearnSinglePresenterImpl.start under these same keys, where
         * index and total fall back to 1 if missing.
         */
        fun newInstance(word: CourseWordBean.Word, id: Long, index: Int, total: Int): LearnSingleFragment {
            return LearnSingleFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("word", word)
                    putLong("id", id)
                    putInt("index", index)
                    putInt("total", total)
                }
            }
        }
    }

    private var picAnimation : Animation? = null

    @SuppressLint("SetTextI18n")
    override fun showWord(word: CourseWordBean.Word, index: Int, total: Int) {
        tv_translate.visibility = View.VISIBLE
        iv_play.visibility = View.VISIBLE

        // Position is split across two views, so index 3 of 10 shows as "3/" and "10".
        tv_index.text = "${index}/"
        tv_total.text = "$total"

        if (!word.phoneticUS.isNullOrEmpty()) {
            tv_pronounce.text = "[${word.phoneticUS}]"
            tv_pronounce.visibility = View.VISIBLE
        } else {
            tv_pronounce.visibility = View.GONE
        }

        tv_word.text = word.word
        tv_translate.text = word.translate

        if (!TextUtils.isEmpty(word.img)) {
            XXBImageLoader.instance.displayImageNoHolder(context, word.img, iv_pic, ImageLoadScaleType.TYPE_FIT_XY)
            iv_pic?.visibility = View.VISIBLE
        } else {
            iv_pic?.visibility = View.GONE
        }

        // A negative star value hides the row; the presenter treats -1 as no stars when it
        // computes a later increase.
        if(word.star >= 0) {
            stars.setStars(word.star, force = false, anim = false)
        } else {
            hideStars()
        }
    }

    // Nothing plays unless the activity is a LearnWordContainer that returns a stream; each
    // emitted item starts the play animation, an error or completion resets the icon, and
    // addDisposable keeps the subscription.
    override fun playAudio(config: PlayConfig) {
        (activity as? LearnWordContainer)?.let {
            it.playAudio(config)?.let {
                addDisposable(it.subscribe({
                    startPlayAnimation()
                }, {
                    stopPlayAnimation()
                }, {
                    stopPlayAnimation()
                }))
            }
        }
    }

    // presenter.onResume runs first, so pending stars are shown and cleared before the auto-play
    // request, which the presenter may still skip after a star update.
    override fun onSupportVisible() {
        super.onSupportVisible()
        presenter?.onResume()
        (activity as? LearnWordContainer)?.let {
            if (it.consumeAutoNext()) {
                presenter?.playAudio()
            }
        }
    }

    override fun isAudioPlaying() = (activity as? LearnWordContainer)?.isPlaying() ?: false

    override fun stopPlayAnimation() {
        (iv_play?.drawable as? AnimationDrawable)?.stop()
        iv_play?.setImageResource(R.mipmap.study_mipmap_032f)
    }

    // The image pulse runs only while an image is shown, and the animation is kept so
    // onSupportInvisible can cancel it.
    fun startPlayAnimation() {
        iv_pic?.let {
            if (it.visibility == View.VISIBLE) {
                picAnimation = AnimationUtils.loadAnimation(it.context, R.anim.anim_pron_bg)
                it.startAnimation(picAnimation)
            }
        }
        iv_play?.setImageResource(R.drawable.play_animation)
        (iv_play?.drawable as? AnimationDrawable)?.start()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        (activity as? LearnWordContainer)?.stop()
        presenter?.onPlayError()
        picAnimation?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_pic?.setOnClickListener {
            presenter?.onPlayClick()
        }
        iv_play.setOnClickListener {
            presenter?.onPlayClick()
        }
        // Order matters: start loads the arguments and registers for star events before
        // showCurrentWord, which does nothing while the word is still null.
        presenter = LearnSinglePresenterImpl(context, this)
        presenter?.start()
        presenter?.showCurrentWord()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    fun hideStars() {
        stars.visibility = View.INVISIBLE
    }

    override fun showStars(countDelta: Int) {
        if (countDelta < 0) {
            return
        }
        stars.lightStars(countDelta)
        stars.visibility = View.VISIBLE
        // The delay grows with stars gained, so a delta of 2 gives 1000 ms; it is used only when
        // all three stars end up lit, to schedule the move to the next word.
        val delay = when (countDelta) {
            1 -> 500L
            2 -> 1000L
            3 -> 1500L
            else -> 0L
        }
        if (stars.highlightCount == 3) {
            (activity as? LearnWordActivity)?.scheduleAutoNext(delay)
        }
    }
}

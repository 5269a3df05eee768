/*
 * Hosts the word-learning screen as a swipeable pager, one page per word. onCreate wires up the
 * pager and the exercise button, then creates the presenter and calls start before loadWords. The
 * presenter answers through showWordList and setExerciseText. Audio calls are passed to the shared
 * RxExoAudio singleton. scheduleAutoNext posts a delayed step to the next page, and any page
 * scroll cancels it. After an exercise tap, consumeAutoNext returns false once. onDestroy cancels
 * the pending step, stops audio and stops the presenter.
 */
package com.belvatia.activity.ui.word.learn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.viewpager.ScalePageTransformer
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_back_word_study.*

class LearnWordActivity : BaseActivity(), LearnWordView, LearnWordContainer {

    private var presenter: WordPresenter? = null
    private var pagerAdapter: WordPagerAdapter? = null

    // Set false by an exercise tap; consumeAutoNext reads it and re-arms it.
    private var canAutoNext = true
    // Moves the pager one page forward, treating a null current index as 0.
    private val autoNextTask = object : Runnable {
        override fun run() {
            vpf_back_word_study?.let {
                vpf_back_word_study?.currentItem = (vpf_back_word_study?.currentItem ?: 0) + 1
            }
        }
    }

    // Returns true normally. After an exercise tap it returns false once and sets the flag back to
    // true, so the calls go false, then true, then true.
    override fun consumeAutoNext(): Boolean {
        var result = canAutoNext
        if (!result){
            result = false
            canAutoNext = true
        }
        return result
    }

    // The delay is in milliseconds. The pending step is removed by any page scroll and by
    // onDestroy.
    fun scheduleAutoNext(delay: Long) {
        vpf_back_word_study?.postDelayed(autoNextTask, delay)
    }

    override fun setExerciseText(content: String) {
        sb_exercise.text = content
    }

    override fun provideLayout() = R.layout.activity_back_word_study

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("单词学习页")
        setRetryClickListener {
            presenter?.loadWords()
        }
        vpf_back_word_study.setPageTransformer(false, ScalePageTransformer())
        // Keeps three pages on each side of the current one alive.
        vpf_back_word_study.offscreenPageLimit = 3
        vpf_back_word_study.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // This also fires for the scroll that autoNextTask itself triggers, so any
                // movement cancels a queued auto step.
                vpf_back_word_study?.removeCallbacks(autoNextTask)
            }

            override fun onPageSelected(position: Int) {
                // Lets the presenter update its current word and the exercise button label.
                presenter?.onPageSelected(position)
            }
        })
        sb_exercise.setOnClickListener {
            // Makes the next consumeAutoNext call return false.
            canAutoNext = false
            presenter?.openExercise()
        }
        // start must run before loadWords, because start reads the intent ids that loadWords
        // chooses between.
        presenter = LearnWordPresenter(this, this)
        presenter?.start()
        presenter?.loadWords()
    }

    override fun enableMultiStatus() = true

    override fun onDestroy() {
        super.onDestroy()
        vpf_back_word_study?.removeCallbacks(autoNextTask)
        // Stops the shared player and clears its listeners.
        RxExoAudio.singleton.stopAndClearListeners()
        presenter?.stop()
    }

    override fun isPlaying(): Boolean {
        return RxExoAudio.singleton.isPlaying()
    }

    override fun stop() {
        RxExoAudio.singleton.stopPlayback()
    }

    override fun showWordList(unitId: Long, words: List<CourseWordBean.Word>, position: Int) {
        // Builds a new adapter on every call and passes unitId on to each page.
        pagerAdapter = WordPagerAdapter(supportFragmentManager, words, unitId)
        vpf_back_word_study.adapter = pagerAdapter
        // Jumps to the word the presenter picked as the first one not yet mastered.
        vpf_back_word_study.currentItem = position
        showContent()
    }

    override fun playAudio(config: PlayConfig): Observable<Boolean>? {
        return RxExoAudio.singleton.play(config)
    }

    companion object {
        /**
         * 通过 unit ID 开始
         */
        fun startByUnitId(context: Context?, unitId: Int, unitName: String) {
            // With a null context nothing starts. LearnWordPresenter.start reads these extras
            // back.
            context?.let {
                val intent = Intent(it, LearnWordActivity::class.java)
                intent.putExtra("unitId", unitId)
                intent.putExtra("unitName", unitName)
                it.startActivity(intent)
            }
        }
        /**
         * 通过 content ID 开始
         */
        fun startByContentId(context: Context?, contentId: Int, className: String) {
            // The presenter uses contentId in preference to unitId whenever it is not -1.
            context?.let {
                val intent = Intent(it, LearnWordActivity::class.java)
                intent.putExtra("contentId", contentId)
                intent.putExtra("className", className)
                it.startActivity(intent)
            }
        }
    }
}

/*
 * Hosts one dictation session: the presenter drives it through the StageView and DictationView
 * methods, which put a DictationWrapperFragment in the container, update the counter and timer,
 * and open the result screen. The four-argument showWords marks the session finished, keeps the
 * word bitmaps and passes them to the presenter. When a DictationResultReadyNotify with ready set
 * arrives over EventBus, the kept bitmaps are posted back wrapped in DictationWordsBitmapWrapper.
 * Lifecycle calls are forwarded to the presenter, and the finished flag decides whether leaving
 * asks for confirmation first.
 */
package com.belvatia.activity.ui.dictation.stage

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.DictationView
import com.belvatia.activity.ui.dictation.result.DictationResultActivity
import com.belvatia.activity.ui.dictation.result.DictationResultReadyNotify
import com.belvatia.activity.ui.dictation.result.DictationWordsBitmapWrapper
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationStageActivity : BaseActivity(), StageView, DictationView {

    override fun provideLayout(): Int {
        return R.layout.activity_dictation_stage
    }

    override fun baseMode(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return false
    }

    /**
     * Created in onCreate; every use goes through a safe call, so anything reaching it earlier is
     * ignored.
     */
    private var presenter: StagePresenter? = null

    /**
     * Replaced on each call of the one-argument showWords; submitAnswers reaches the current
     * fragment through it.
     */
    private var wrapperFragment: DictationWrapperFragment? = null

    /**
     * Filled only by the four-argument showWords; until then postWordBitmaps posts nothing.
     */
    private var wordBitmaps: List<List<Bitmap>>? = null

    // Set once the stage is done, so leaving no longer asks for confirmation
    private var finished: Boolean = false

    /**
     * While the stage is unfinished and the activity is not already finishing, a dialog appears
     * whose confirm button finishes the activity and whose cancel button only closes the dialog;
     * otherwise the activity finishes at once.
     */
    override fun onBackPressed() {
        if (!finished && !isFinishing) {
            val dialog = AppDialog(this)
            dialog.setMessage("确定要放弃本次学习吗？")
            dialog.setLeftButton("确认") { finish() }
            dialog.setRightButton("取消", null)
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * Routing the on-screen back button here puts it behind the same confirmation as the system
     * back key.
     */
    override fun onClickBack() {
        onBackPressed()
    }

    override fun setPlayed(id: Long, played: Boolean) {

    }

    /**
     * Starts a new round: clears finished so back asks again, then builds a fresh fragment for the
     * words with this activity as its listener. commitAllowingStateLoss lets the replace go
     * through even after the state has been saved.
     */
    override fun showWords(words: ArrayList<DictationListBean.Word>) {
        finished = false
        wrapperFragment = DictationWrapperFragment.newInstance(words)
        wrapperFragment?.setListener(this)
        try {
            wrapperFragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.container, it).commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }

    override fun updateCount(index: Int, total: Int) {
        // index counts from zero, so index 2 of a total of 10 shows as 3/10.
        findViewById<TextView>(R.id.index).text = "${index + 1}/$total"
    }

    override fun hideTimer() {
        // Nothing here shows the timer again; updateTimer only changes its text.
        findViewById<TextView>(R.id.timer).visibility = View.GONE
    }

    override fun updateTimer(time: String) {
        findViewById<TextView>(R.id.timer).text = time
    }

    override fun submitAnswers() {
        // Does nothing if the one-argument showWords has not run yet, since the fragment is still
        // null.
        wrapperFragment?.restartStage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter sees each result after the base class has handled it.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("听写详情页")
        findViewById<ImageView>(R.id.back).setOnClickListener { onClickBack() }
        presenter = DictationStagePresenter(this, this)
        presenter?.start()
        presenter?.setLoading(false)
        MobclickAgent.onEvent(this, "H_E_DictionShow")
        // Needed for postWordBitmaps to receive events; onDestroy unregisters before stopping the
        // presenter.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * BACKGROUND mode keeps the handler off the main thread when the event is posted from it. A
     * reply is posted only when notify.ready is true and bitmaps have already been kept.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun postWordBitmaps(notify: DictationResultReadyNotify) {
        if (notify.ready) {
            wordBitmaps?.let {
                EventBus.getDefault().post(DictationWordsBitmapWrapper(it))
            }
        }
    }

    override fun openResult(contentId: Int, wordList: ArrayList<DictationListBean.Word>, sectionId: Int, totalWords: Int, sectionTitle: String) {
        // Both result launchers pass 111 as the last argument; the flag variant differs only by
        // the extra boolean.
        DictationResultActivity.start(this, contentId, sectionId, wordList, totalWords, sectionTitle, 111)
    }

    override fun openResultWithFlag(contentId: Int, wordList: ArrayList<DictationListBean.Word>, flag: Boolean, sectionId: Int, totalWords: Int, sectionTitle: String) {
        DictationResultActivity.startWithFlag(this, contentId, sectionId, wordList, flag, totalWords, sectionTitle, 111)
    }

    override fun showWords(contentId: Int, wordList: ArrayList<DictationListBean.Word>, sectionId: Int, bitmaps: List<List<Bitmap>>) {
        // Setting finished here means back no longer confirms, and the kept bitmaps can answer
        // later ready notifications.
        finished = true
        wordBitmaps = bitmaps
        presenter?.startWithBitmaps(contentId, wordList, sectionId, bitmaps)
    }

    companion object {

        /**
         * Does nothing when context is null. This launcher supplies words, contentId, sectionTitle
         * and totalWords.
         */
        fun startWithWords(context: Context?, words: ArrayList<DictationListBean.Word>, contentId: Int, totalWords: Int, sectionTitle: String) {
            context?.let {
                it.startActivity(Intent(it, DictationStageActivity::class.java).apply {
                    putExtra("words", words)
                    putExtra("contentId", contentId)
                    putExtra("sectionTitle", sectionTitle)
                    putExtra("totalWords", totalWords)
                })
            }
        }

        /**
         * Supplies items, sectionId and sectionTitle instead, so only sectionTitle is common to
         * both launchers.
         */
        fun startWithItems(context: Context?, items: ArrayList<HomeDictationSecondBean.ItemList>, sectionId: Int, sectionTitle: String) {
            context?.let {
                it.startActivity(Intent(it, DictationStageActivity::class.java).apply {
                    putParcelableArrayListExtra("items", items)
                    putExtra("sectionId", sectionId)
                    putExtra("sectionTitle", sectionTitle)
                })
            }
        }

    }

}

/*
 * Drives the word-study home screen. It loads a book catalog from the saved book or grade, turns
 * each unit into a pair of list rows, and keeps unit lock state, star totals and reward claim
 * state in step with the view. Score notices arrive over EventBus on a background thread and only
 * record a changed row in changedIndex. onResume then recomputes unit states off the UI thread,
 * refreshes that row and recomputes book progress. Progress sets bookInfo.bookTask to 0, 1 or 2,
 * and onBookTaskClick reads it either to claim the book reward or to show a tip for three seconds.
 */
package com.belvatia.activity.ui.indexnew.word

import android.content.Context
import android.os.Handler
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.WordUnitNotifyBean
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.word.WordLearningGiftDelegate
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.http.repository.WordRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.indexnew.base.IndexBasePresenter
import com.belvatia.activity.ui.indexnew.word.HomeWordAdapter.WordItem
import com.belvatia.activity.utils.ScholarshipDialogHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeWordPresenter(context: Context?, view: HomeWordContractView) :
        IndexBasePresenter<HomeBookCatalogBean, WordItem, HomeWordContractView>(context, view),
        HomeWordContractPresenter {

    /**
     * Gets each raised unit score from onSectionScoreUpdated and is asked to show its gift on
     * every onResume.
     */
    private val giftDelegate = WordLearningGiftDelegate(view)

    /**
     * Index of the last row whose score a notice raised, or -1 when nothing is pending; it is
     * written on the EventBus thread and consumed and reset by refreshUnitStates.
     */
    private var changedIndex = -1

    private val handler = Handler()
    /**
     * Puts the task header back; it is posted 3000 ms after a tip is shown and removed in stop()
     * so it cannot run after the screen stops.
     */
    private var hideRunnable: Runnable? = Runnable { view.showTaskFinished() }

    /**
     * A book id of -1 means no book is chosen, so the catalog is requested for the grade instead.
     */
    override fun loadBookCatalog() =
            if (getBookId() == -1) WordRepository.instance.getCatalogByCourse(getGradeId())
            else WordRepository.instance.getCatalogByBook(getBookId())

    override fun getSavedBookId(): Int = MmkvPreferences.wordBook

    override fun getSavedGradeId(): Int = MmkvPreferences.wordGrade

    fun release() {

    }

    override fun onResume() {
        refreshUnitStates()
        giftDelegate.tryShowGift()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSectionScoreUpdated(notify: WordUnitNotifyBean) {
        val list = getItemList() ?: return
        val size = list.size
        for (index in 0 until size) {
            val item = list[index]
            // unitId is widened to Long to match the notice. The loop stops at the first row with
            // that unit, which for lists from buildCatalogItems is the titled row of the pair. A
            // lower score than the stored one is ignored, but an equal one still marks the row
            // changed.
            if (item.unitId.toLong() == notify.unitId) {
                if (item.score <= notify.score) {
                    changedIndex = index
                    item.score = notify.score
                    giftDelegate.offerItem(item, list)
                }
                break
            }
        }
    }

    override fun stop() {
        super.stop()
        hideRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun saveBookId(bookId: Int) {
        MmkvPreferences.wordBook = bookId
    }

    override fun saveGradeId(gradeId: Int) {
        MmkvPreferences.wordGrade = gradeId
    }

    /**
     * Each unit yields two rows sharing its unitId and score, so unit i fills rows 2i and 2i+1,
     * and position tracks the row index. A missing score becomes -1. The first unit below 60 is
     * current: its row goes to setCurrentIndex and is built with both trailing flags true. Later
     * units get false and whether they reached 60. Example: scores 80, 40 and null give row 0
     * passed, row 2 current with setCurrentIndex(2), and row 4 with score -1 and last flag false.
     */
    override fun buildCatalogItems(bean: HomeBookCatalogBean): MutableList<WordItem> {
        val list = mutableListOf<WordItem>()
        var position = -1
        var hasLock = false
        bean.data.units.forEachIndexed { index, unit ->
            val score = unit.score ?: -1
            val current = !hasLock && score < 60
            ++position
            val item = if (current) {
                hasLock = true

                setCurrentIndex(position)

                WordItem(
                        index + 1,
                        unit.unit,
                        unit.unitId,
                        score,
                        unit.unitTask,
                        true,
                        true
                )
            } else {
                WordItem(
                        index + 1,
                        unit.unit,
                        unit.unitId,
                        score,
                        unit.unitTask,
                        false,
                        score >= 60
                )
            }
            list.add(item)
            ++position
            // Second entry of the unit, without a title
            list.add(WordItem(index + 1, null, unit.unitId, score, unit.unitTask, false, true))
        }
        return list
    }

    override fun getBookTitle(bean: HomeBookCatalogBean): String {
        return bean.data.bookInfo?.title ?: ""
    }

    override fun onListLoaded(list: MutableList<WordItem>) {
        super.onListLoaded(list)
        // Star totals depend on the new rows, so progress is recomputed after the base handling of
        // the loaded list.
        updateBookProgress()
    }

    /**
     * Claims the whole-book reward and is reached from onBookTaskClick when bookTask is 1. The
     * view must be a HomeWordActivity, because it is cast for both the claim and the dialog. On
     * success the local bookTask becomes 2, so later taps take the claimed branch. The two failure
     * callbacks show either the returned message or a fixed text, and every path hides the loading
     * indicator.
     */
    private fun receiveBookScholar() {
        val value = getBean()
        if (value?.data?.bookInfo != null) {
            val bookInfo = value.data.bookInfo!!

            getView().showLoading(false)
            TaskRepository.instance.claimTaskCoinWithLogin(
                    getView() as HomeWordActivity,
                    null,
                    bookInfo.id,
                    TaskType.WORD_BOOK_SCHOLAR.id,
                    {
                        ScholarshipDialogHelper.showScholarship(getView() as HomeWordActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, goldUntilWish = it.scholarUntilWish)
                        bookInfo.bookTask = 2
                        getView().setTaskStatusText("已领取")
                        getView().setTaskIconRes(R.drawable.icon_practice_home_reward)
                        getView().setTaskButtonRes(R.drawable.icon_practice_home_receive_finished)
                        getView().hideLoading()
                    },
                    {
                        getView().toast(it)
                        getView().hideLoading()
                    },
                    {
                        getView().toast("领取奖学金失败")
                        getView().hideLoading()
                    }
            )
        }

    }

    /**
     * Claims one unit's reward by unitId with no book id, and runs only while a book is loaded.
     * index must be a valid row. On success that row's scholarType becomes 2, which
     * refreshUnitStates leaves as it is.
     */
    override fun receiveUnitScholar(unitId: Int, index: Int) {
        val value = getBean()
        if (value?.data?.bookInfo != null) {
            getView().showLoading(false)
            TaskRepository.instance.claimTaskCoinWithLogin(
                    getView() as HomeWordActivity,
                    unitId,
                    null,
                    TaskType.WORD_BOOK_UNIT_SCHOLAR.id,
                    {
                        ScholarshipDialogHelper.showScholarship(getView() as HomeWordActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, goldUntilWish = it.scholarUntilWish)
                        val list = getItemList()
                        if (list != null) {
                            list[index].scholarType = 2
                            getView().refreshUnitItem(index)
                        }
                        getView().hideLoading()
                    },
                    {
                        getView().toast(it)
                        getView().hideLoading()
                    },
                    {
                        getView().toast("领取奖学金失败")
                        getView().hideLoading()
                    }
            )
        }

    }

    /**
     * Counts 3 possible stars for each itemType 1 row and adds the ScoreCalculator level when it
     * is not negative, then stores both totals on bookInfo. Example: rows at levels 3 and 2 give
     * 5/6 and bookTask stays 0; at 3 and 3 the count is 6/6 and a bookTask of 0 becomes 1. With no
     * rows, both totals are 0 and so also equal.
     */
    private fun updateBookProgress() {
        val value = getBean()
        val bookInfo = value?.data?.bookInfo ?: return
        Observable.create(ObservableOnSubscribe<HomeBookCatalogBean.BookInfo> {
            var allStar = 0; var curStar = 0

            if (!getItemList().isNullOrEmpty()) {
                getItemList()!!.forEach { unit ->
                    when (unit.itemType) {
                        1 -> {
                            allStar += 3
                            val scoreLevel = ScoreCalculator.getScoreLevel(unit.score)
                            if (scoreLevel >= 0) {
                                curStar += scoreLevel
                            }
                        }
                    }
                }
            }

            bookInfo.allStar = allStar
            bookInfo.curStar = curStar
            if (bookInfo.allStar == bookInfo.curStar && bookInfo.bookTask == 0) {
                bookInfo.bookTask = 1
            }

            it.onNext(bookInfo)
        })
                .applyUISchedulers()
                .subscribe({
                    // Runs on the UI thread. 0 shows the star count, 1 the claimable state and 2
                    // the claimed state; any other value leaves the header as it is.
                    when (it.bookTask) {
                        0 -> {
                            getView().setTaskStatusText("${it.curStar}/${it.allStar}")
                            getView().setTaskIconRes(R.drawable.icon_practice_home_progress)
                            getView().showTaskFinished()
                        }
                        1 -> {
                            getView().setTaskStatusText("可领取")
                            getView().setTaskIconRes(R.drawable.icon_practice_home_reward_able)
                            getView().setTaskButtonRes(R.drawable.icon_practice_home_receive_able)
                        }
                        2 -> {
                            getView().setTaskStatusText("已领取")
                            getView().setTaskIconRes(R.drawable.icon_practice_home_reward)
                            getView().showTaskFinished()
                        }
                        else -> {}
                    }
                }, {
                    it.printStackTrace()
                })
                .also {
                    getView().addDisposable(it)
                }
    }

    /**
     * Does nothing unless a score notice has set changedIndex. It recomputes the flags of every
     * row off the UI thread with the same 60 rule as buildCatalogItems. Then it refreshes the
     * changed row, recomputes progress and clears changedIndex, which is also cleared on error.
     */
    private fun refreshUnitStates() {
        if (changedIndex != -1) {
            Observable.create(ObservableOnSubscribe<Int> {
                getItemList()?.let { list ->
                    val size = list.size
                    var hasLock = false
                    // Holds whether the latest itemType 1 row passed. It starts true, so an
                    // itemType 5 row before any unit row counts as unlocked.
                    var unlocked = true
                    for (index in 0 until size) {
                        val item = list[index]
                        when (item.itemType) {
                            1 -> {
                                unlocked = item.score >= 60
                                // The pass mark here is 60. Only the first item below it becomes
                                // current, and that item stays unlocked.
                                if (!hasLock && item.score < 60) {
                                    hasLock = true
                                    item.learnHere = true
                                    item.available = true
                                } else {
                                    item.available = item.score >= 60
                                    item.learnHere = false
                                }
                            }
                            5 -> {
                                // An itemType 5 row moves from 0 to 1 only when the unit row
                                // before it has at least 60; a value of 2 is never touched.
                                if (item.scholarType != 2 && unlocked) {
                                    // 可领取
                                    if (item.scholarType == 0) {
                                        item.scholarType = 1
                                    }
                                }
                            }
                        }
                    }
                }

                it.onNext(changedIndex)
            })
                    .applyUISchedulers()
                    .subscribe({
                        getView().refreshItemAt(changedIndex)
                        updateBookProgress()
                        changedIndex = -1
                    }, { e ->
                        e.printStackTrace()
                        changedIndex = -1
                    })
                    .also {
                        getView().addDisposable(it)
                    }
        }
    }

    /**
     * Acts on bookTask. 1 starts the claim. For 0 and 2, a non-zero showTip puts a tip image on
     * the button and restores the header after 3000 ms; otherwise the header is restored at once.
     * Removing the pending runnable first makes repeated taps restart the delay instead of
     * stacking.
     */
    override fun onBookTaskClick(showTip: Int) {
        getBean()?.data?.bookInfo?.let {
            when (it.bookTask) {
                0 -> {
                    handler.removeCallbacks(hideRunnable)

                    if (showTip != 0) {
                        getView().setTaskButtonRes(R.drawable.icon_practice_home_reward_toast)
                        handler.postDelayed(hideRunnable, 3000L)
                    } else {
                        getView().showTaskFinished()
                    }
                }
                1 -> receiveBookScholar()
                2 -> {
                    handler.removeCallbacks(hideRunnable)

                    if (showTip != 0) {
                        getView().setTaskButtonRes(R.drawable.icon_practice_home_receive_finished)
                        handler.postDelayed(hideRunnable, 3000L)
                    } else {
                        getView().showTaskFinished()
                    }
                }
                else -> {}
            }
        }
    }

}

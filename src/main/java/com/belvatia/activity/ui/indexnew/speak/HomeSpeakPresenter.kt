/*
 * Drives the speaking-course home screen. It loads a book catalog, turns its units into
 * alternating list rows, and marks the first section scoring under 40 as the place to continue,
 * leaving later unpassed sections locked. Score events from EventBus patch a row and set
 * changedIndex, and onResume then recomputes locks, unit-scholarship states and book stars. Star
 * totals set bookTask, which decides the title, the star art and what a click on the header does.
 * The scholarship claims go through TaskRepository and update itemList or bookInfo in place.
 */
package com.belvatia.activity.ui.indexnew.speak

import android.content.Context
import android.os.Handler
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SectionScoreUpdateNotify
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.speak.SpeakLearningGiftDelegate
import com.belvatia.activity.http.repository.SpeakingRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.indexnew.base.IndexBasePresenter
import com.belvatia.activity.ui.speaking.answer.SpeakingAnswerActivity
import com.belvatia.activity.utils.ScholarshipDialogHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeSpeakPresenter(context: Context?, view: SpeakPresenter) :
        IndexBasePresenter<HomeBookCatalogBean, HomeSpeakAdapter.Item, SpeakPresenter>(context, view),
        SpeakView {

    /**
     * Receives the updated row and the whole list on an accepted score event, and is asked to
     * check for a gift on every resume.
     */
    private val giftDelegate = SpeakLearningGiftDelegate(view)

    /**
     * 保存知识点id
     */
    private val sectionIds = ArrayList<Int>()
    /**
     * Index of the last row whose score rose through an event; -1 means there is nothing to
     * recompute on resume.
     */
    private var changedIndex = -1

    private val handler = Handler()
    /**
     * A single shared instance, so removeCallbacks can cancel whatever hide is still pending
     * before a new one is posted.
     */
    private val hideRunnable = HideViewRunnable(view)

    override fun loadBookCatalog(): Observable<HomeBookCatalogBean>? {
        // A bookId of -1 means no book is saved, so the catalog is fetched with gradeId instead of
        // bookId.
        return if (bookId == -1) {
            SpeakingRepository.instance.fetchCatalogByUnit(gradeId)
        } else {
            SpeakingRepository.instance.fetchCatalogByGrade(bookId)
        }
    }

    override fun getSavedBookId(): Int = MmkvPreferences.speakBook

    override fun getSavedGradeId(): Int = MmkvPreferences.speakGrade

    override fun onResume() {
        // Lock recomputation runs before the gift check, using any changedIndex recorded while the
        // screen was away.
        updateSectionLocks()
        giftDelegate.checkGift()
    }

    /**
     * This runs on the main thread. It only records changedIndex, the most recent accepted
     * change; the list flags are recomputed later in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSectionScoreUpdated(notify: SectionScoreUpdateNotify) {
        // The search stops at the first row with a matching sectionId, even when its score is not
        // accepted.
        itemList?.let { items ->
            for (index in items.indices) {
                val section = items[index].section
                if (section?.sectionId == notify.sectionId) {
                    // A missing stored score counts as -1, so any event score of 0 or more is
                    // accepted; a lower score than the stored one is ignored.
                    if ((items[index].section?.score ?: -1) <= notify.score) {
                        changedIndex = index
                        items[index].section?.score = notify.score
                        giftDelegate.setPendingGift(items[index], items)
                    }
                    break
                }
            }
        }
    }

    override fun stop() {
        super.stop()
        // Drops a pending delayed refresh so it cannot fire after the presenter stops.
        handler.removeCallbacks(hideRunnable)
    }

    override fun saveGradeId(gradeId: Int) {
        MmkvPreferences.speakGrade = gradeId
    }

    override fun saveBookId(bookId: Int) {
        MmkvPreferences.speakBook = bookId
    }

    override fun onPositionSelected(position: Int) {
        // A null or unknown bookTask does nothing. bookTask 0 and 2 show a unit background for
        // 3000 ms on any position but 0, and position 0 refreshes at once. bookTask 1 claims the
        // book scholarship whatever the position.
        when (bean?.data?.bookInfo?.bookTask) {
            0 -> {
                handler.removeCallbacks(hideRunnable)
                if (position != 0) {
                    view.onUnitChanged(R.drawable.bg_speak_full)
                    handler.postDelayed(hideRunnable, 3000)
                } else {
                    view.refresh()
                }
            }
            1 -> receiveBookScholar()
            2 -> {
                handler.removeCallbacks(hideRunnable)
                if (position != 0) {
                    view.onUnitChanged(R.drawable.bg_speak_half)
                    handler.postDelayed(hideRunnable, 3000)
                } else {
                    view.refresh()
                }
            }
        }
    }

    override fun buildCatalogItems(bean: HomeBookCatalogBean): MutableList<HomeSpeakAdapter.Item> {
        val items = mutableListOf<HomeSpeakAdapter.Item>()
        // Rebuilt on every catalog build, so the ids follow the order of the current rows.
        sectionIds.clear()
        var findCurrentPosition = false
        for (i in bean.data.units.indices) {
            // 左右交替的计数，每个单元重新开始
            var index = -1
            val unit = bean.data.units[i]
            items.add(HomeSpeakAdapter.Item(side = 11, unit = unit.unit, unitId = unit.unitId, section = null,
                    scholarType = unit.unitTask, learnHere = false, available = true))
            val sections = unit.sections
            if (sections != null && sections.isNotEmpty()) {
                for (j in sections.indices) {
                    index++
                    val sec = sections[j].apply {
                        unitIndex = i + 1
                        sectionIndex = j + 1
                    }
                    val type = if (index % 2 == 0) {
                        //左
                        11
                    } else {
                        //右
                        12
                    }
                    // 必学
                    val item = if (!findCurrentPosition && sec.score < 40) {
                        // Records the adapter position the row is about to get, which is
                        // items.size before the add; in the example above that is 2.
                        setCurrentIndex(items.size)
                        findCurrentPosition = true
                        HomeSpeakAdapter.Item(type, null, unitId = unit.unitId, section = sec, scholarType = unit.unitTask,
                                learnHere = true, available = true)
                    } else {
                        // Rows after the current one unlock only with a score of at least 40, so
                        // an unpassed later section stays unavailable.
                        HomeSpeakAdapter.Item(side = type, unit = null, unitId = unit.unitId, section = sec,
                                scholarType = unit.unitTask, learnHere = false, available = sec.score >= 40)
                    }
                    sectionIds.add(sec.sectionId)
                    items.add(item)
                }
            }
            // The closing row of each unit continues the left/right alternation after the last
            // section.
            index++
            val type = if (index % 2 == 0) {
                //左
                11
            } else {
                //右
                12
            }
            items.add(HomeSpeakAdapter.Item(side = type, unit = null, unitId = unit.unitId, section = null,
                    scholarType = unit.unitTask, learnHere = false, available = true))
        }
        return items
    }

    override fun getBookTitle(bean: HomeBookCatalogBean): String {
        return bean.data.bookInfo?.title ?: ""
    }

    override fun onItemAction(item: HomeSpeakAdapter.Item, position: Int) {
        when (item.getItemType()) {
            // Rows of type 4 or 5 act only when scholarType is 1 (claimable). The other values are
            // ignored here.
            4, 5 -> {
                when (item.scholarType) {
                    1 -> {
                        // 可领取，请求
                        receiveUnitScholar(item.unitId, position)
                    }
                }
            }
            else -> {
                // Locked rows ignore taps. Open rows pass their section id, or -1 when the row has
                // no section, together with every id from the last build.
                if (!item.available) return
                SpeakingAnswerActivity.startWithSections(context, item.section?.sectionId ?: -1, sectionIds, bean?.data?.bookInfo?.perSectionTime)
            }
        }
    }

    override fun onListLoaded(items: MutableList<HomeSpeakAdapter.Item>) {
        super.onListLoaded(items)
        // Star totals are recomputed each time a new list is shown.
        updateBookStatus()
    }


    private fun receiveBookScholar() {
        val bookInfo = bean?.data?.bookInfo ?: return
        view.showLoading(false)
        TaskRepository.instance.claimTaskCoinWithLogin(view as HomeSpeakActivity, null, bookInfo.id,
                TaskType.SPEAK_BOOK_SCHOLAR.id, { taskCoinData ->
            ScholarshipDialogHelper.showScholarship(view as HomeSpeakActivity,
                    taskCoinData.increaseScholarship, taskCoinData.totalScholarship, taskCoinData.vipMultiple, goldUntilWish = taskCoinData.scholarUntilWish)
            // Setting bookTask to 2 in place lets later updateBookStatus calls show the claimed
            // state without a reload.
            bookInfo.bookTask = 2
            view.onTitleChanged("已领取")
            view.onStarsChanged(R.drawable.bg_speak_stars_full)
            view.onUnitChanged(R.drawable.bg_speak_half)
            view.hideLoading()
        }, { error ->
            view.toast(error)
            this.view.hideLoading()
        }, {
            this.view.toast("领取奖学金失败")
            this.view.hideLoading()
        })
    }

    /**
     * 领取单元奖学金
     */
    fun receiveUnitScholar(unitId: Int, index: Int) {
        // No claim is made when no catalog with bookInfo has been loaded.
        bean?.data?.bookInfo ?: return
        view.showLoading(false)
        TaskRepository.instance.claimTaskCoinWithLogin(view as HomeSpeakActivity, unitId, null,
                TaskType.SPEAK_BOOK_UNIT_SCHOLAR.id, { taskCoinData ->
            ScholarshipDialogHelper.showScholarship(view as HomeSpeakActivity, taskCoinData.increaseScholarship,
                    taskCoinData.totalScholarship, taskCoinData.vipMultiple, goldUntilWish = taskCoinData.scholarUntilWish)
            //修改状态
            itemList?.let { list ->
                list[index].scholarType = 2
                view.onSectionSelected(index)
            }
            view.hideLoading()
        }, { error ->
            view.toast(error)
            this.view.hideLoading()
        }, {
            view.toast("领取奖学金失败")
            view.hideLoading()
        })
    }

    /**
     * 更新定级课程解锁状态
     */
    private fun updateSectionLocks() {
        if (changedIndex != -1) {
            // Example: after a unit header, sections scoring 50 and 60 keep transitFlag true, so
            // that unit's type 4/5 row with scholarType 0 becomes 1; one section under 40 leaves
            // it at 0.
            Observable.create(ObservableOnSubscribe<Int> { emitter ->
                itemList?.let { items ->
                    var currentFlag = false
                    var transitFlag = true
                    for (item in items) {
                        when (item.getItemType()) {
                            // Type 1 rows reset transitFlag, so each unit's scholarship state
                            // depends only on the sections that follow that row.
                            1 -> transitFlag = true
                            2, 3 -> {
                                if (item.section!!.score < 40) {
                                    transitFlag = false
                                }
                                // Works like buildCatalogItems: the first section under 40 in the
                                // list becomes the current row and stays open, and every other row
                                // is open only with a score of at least 40.
                                if (!currentFlag && item.section!!.score < 40) {
                                    currentFlag = true
                                    item.learnHere = true
                                    item.available = true
                                } else {
                                    item.available = item.section!!.score >= 40
                                    item.learnHere = false
                                }
                            }
                            4, 5 -> if (item.scholarType != 2 && transitFlag && item.scholarType == 0) {
                                item.scholarType = 1
                            }
                        }
                    }
                }
                emitter.onNext(changedIndex)
            })
                    .applyUISchedulers()
                    .subscribe(Consumer<Int> {
                        // Reads the field rather than the emitted value, then refreshes stars
                        // because a score change can complete the book.
                        view.onLevelChanged(changedIndex)
                        updateBookStatus()
                        // Reset on success and on error, so the next resume recomputes only if
                        // another score event arrives.
                        changedIndex = -1
                    }, Consumer<Throwable> { e ->
                        e.printStackTrace()
                        changedIndex = -1
                    })
                    .also { view.addDisposable(it) }
        }
    }

    private fun updateBookStatus() {
        val bookInfo = bean?.data?.bookInfo ?: return
        // BookStarCalculator writes allStar, curStar and possibly bookTask into the shared
        // bookInfo before the view is updated.
        Observable.create(BookStarCalculator(bookInfo, this))
                .applyUISchedulers()
                .subscribe(Consumer<HomeBookCatalogBean.BookInfo> {
                    when (it.bookTask) {
                        0 -> {
                            view.onTitleChanged("${it.curStar}/${it.allStar}")
                            view.onStarsChanged(R.drawable.bg_speak_stars_ing)
                            view.refresh()
                        }
                        // The claimable state changes the title and art without calling refresh,
                        // unlike states 0 and 2.
                        1 -> {
                            view.onTitleChanged("可领取")
                            view.onStarsChanged(R.drawable.bg_speak_stars_can)
                            view.onUnitChanged(R.drawable.bg_speak_can)
                        }
                        2 -> {
                            view.onTitleChanged("已领取")
                            view.onStarsChanged(R.drawable.bg_speak_stars_full)
                            view.refresh()
                        }
                    }
                }, ErrorLogger)
                .also { view.addDisposable(it) }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Posted 3000 ms after a unit background is shown, it refreshes the view once the delay ends.
     */
    private class HideViewRunnable(private val view: SpeakPresenter) : Runnable {

        override fun run() {
            view.refresh()
        }

    }

    private class BookStarCalculator(private val bookInfo: HomeBookCatalogBean.BookInfo, private val presenter: HomeSpeakPresenter): ObservableOnSubscribe<HomeBookCatalogBean.BookInfo> {
        override fun subscribe(emitter: ObservableEmitter<HomeBookCatalogBean.BookInfo>) {
            var allStar = 0
            var curStars = 0
            if (!presenter.itemList.isNullOrEmpty()) {
                for (item in presenter.itemList!!) {
                    if (item.getItemType() == 2 || item.getItemType() == 3) {
                        // Each section row can earn at most 3 stars. A negative star level still
                        // counts toward the maximum but adds nothing to the stars earned.
                        allStar += 3
                        val currentStar = ScoreCalculator.getStarLevel(item.section!!.score)
                        if (currentStar < 0) continue
                        curStars += currentStar
                    }
                }
            }
            bookInfo.allStar = allStar
            bookInfo.curStar = curStars
            // Only state 0 is promoted, so a claimed book stays 2. Example: 2 sections at 3 stars
            // give 6/6 and bookTask becomes 1. An empty list gives 0/0, which also promotes 0 to
            // 1.
            if (bookInfo.allStar == bookInfo.curStar && bookInfo.bookTask == 0) {
                bookInfo.bookTask = 1
            }
            emitter.onNext(bookInfo)
        }

    }
}

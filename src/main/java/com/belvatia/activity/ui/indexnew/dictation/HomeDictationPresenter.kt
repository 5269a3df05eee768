/*
 * Drives the dictation home screen. It loads a book's catalog, or a grade's when no book is saved,
 * and flattens it into adapter items. Score updates arrive on an EventBus background thread and
 * only record the new score and the changed index. The next onResume applies them by recomputing
 * section availability off the UI thread and then recounting stars, which can make the book
 * scholarship claimable. Unit and book scholarship claims go through TaskRepository and update
 * items and view on success, while delayed view resets are posted on a Handler and cancelled in
 * stop.
 */
package com.belvatia.activity.ui.indexnew.dictation

import android.content.Context
import android.os.Handler
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SectionScoreUpdateNotify
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.dictation.DictationLearningGiftDelegate
import com.belvatia.activity.http.repository.DictationRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.indexnew.base.IndexBasePresenter
import com.belvatia.activity.utils.ScholarshipDialogHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeDictationPresenter(context: Context?, view: DictationPresenter) : IndexBasePresenter<HomeBookCatalogBean, HomeDictationAdapter.DictationItem, DictationPresenter>(context, view), DictationView {
    /**
     * Receives the view here, and later the updated item with the whole list from
     * onSectionScoreUpdated; onResume asks it to check for a gift.
     */
    private val learningGiftDelegate = DictationLearningGiftDelegate(view)
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper; the
     * presenter must be built on a thread that has one.
     */
    private val handler = Handler()
    private var resetRunnable: Runnable? = null
    /**
     * Index of the last item whose score was raised, or -1 when nothing is pending; volatile
     * because the EventBus background thread writes it and onResume reads it on another thread.
     */
    @Volatile
    private var changedIndex = -1
    init {
        resetRunnable = ViewResetRunnable(view)
    }

    /**
     * A bookId of -1 means no book is chosen, so the catalog for gradeId is loaded instead.
     */
    override fun loadBookCatalog(): Observable<HomeBookCatalogBean>? = if (bookId == -1) DictationRepository.instance.loadByGrade(gradeId) else DictationRepository.instance.loadByBook(bookId)

    /**
     * Read from the dictation MMKV keys that saveBookId and saveGradeId write.
     */
    override fun getSavedBookId() = MmkvPreferences.dictationBook

    override fun getSavedGradeId() = MmkvPreferences.dictationGrade

    /**
     * Applies any score change recorded while the screen was away; the recalculation finishes
     * asynchronously, so the gift check may run before it completes.
     */
    override fun onResume() {
        recalculateSectionStates()
        learningGiftDelegate.checkGift()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSectionScoreUpdated(notify: SectionScoreUpdateNotify) {
        // Runs on an EventBus background thread and only mutates the matching item; view updates
        // wait for onResume.
        val items = itemList ?: return
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val section = item.section ?: continue
            if (section.sectionId == notify.sectionId) {
                // A lower score never overwrites a better one, while an equal score still counts
                // as a change. Example: old 70, new 70 records the index; old 80, new 65 changes
                // nothing. The loop stops at the first matching sectionId either way.
                val oldScore = item.section?.score ?: -1
                if (oldScore <= notify.score) {
                    changedIndex = i
                    item.section?.score = notify.score
                    learningGiftDelegate.setPendingItems(item, items)
                }
                break
            }
        }
    }

    override fun stop() {
        // Cancels a pending delayed refresh so it cannot reach the view after stop.
        super.stop()
        resetRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun saveBookId(bookId: Int) {
        MmkvPreferences.dictationBook = bookId
    }

    override fun saveGradeId(gradeId: Int) {
        MmkvPreferences.dictationGrade = gradeId
    }

    override fun showUnitProgress(unitId: Int) {
        bean?.data?.bookInfo?.let { bookInfo ->
            when (bookInfo.bookTask) {
                0 -> {
                    // Any earlier pending reset is cancelled so a new tap restarts the 3000 ms
                    // timer before ViewResetRunnable refreshes the view; unitId 0 skips the
                    // highlight and refreshes at once.
                    handler.removeCallbacks(resetRunnable)
                    if (unitId != 0) {
                        view.onUnitOpened(R.drawable.shape_dictation_unit_progress)
                        handler.postDelayed(resetRunnable, 3000L)
                    } else {
                        view.refresh()
                    }
                }
                // Task 1 means all stars are earned but unclaimed, so a tap claims the book
                // scholarship instead of showing unit progress.
                1 -> {
                    // 领奖学金
                    receiveBookScholar()
                }
                2 -> {
                    // Same flow as task 0, but with the reviewed drawable.
                    handler.removeCallbacks(resetRunnable)
                    if (unitId != 0) {
                        view.onUnitOpened(R.drawable.shape_dictation_unit_reviewed)
                        handler.postDelayed(resetRunnable, 3000L)
                    } else {
                        view.refresh()
                    }
                }
                else -> {}
            }
        }
    }

    private fun receiveBookScholar() {
        bean?.data?.bookInfo?.let { bookInfo ->
            view.showLoading(false)
            // The view must be a HomeDictationActivity or the cast throws. The first callback gets
            // the claim result, the second toasts the text it receives, the third toasts a fixed
            // failure text ("failed to claim scholarship"); every path hides the loading
            // indicator.
            TaskRepository.instance.claimTaskCoinWithLogin(view as HomeDictationActivity, null, bookInfo.id, TaskType.DICTATION_BOOK_SCHOLAR.id, {
                ScholarshipDialogHelper.showScholarship(
                        view as HomeDictationActivity,
                        it.increaseScholarship,
                        it.totalScholarship,
                        it.vipMultiple,
                        goldUntilWish = it.scholarUntilWish
                )
                // Marks the book as claimed locally, so later refreshBookStatus calls show the
                // claimed label instead of offering the claim again.
                bookInfo.bookTask = 2
                view.onDictationUrl("已领取")
                view.onSectionSelected(R.drawable.selector_dictation_section_reviewed_icon)
                view.onUnitOpened(R.drawable.shape_dictation_unit_reviewed)
                view.hideLoading()
            }, {
                view.toast(it)
                view.hideLoading()
            }, {
                view.toast("领取奖学金失败")
                view.hideLoading()
            })
        }
    }

    private fun recalculateSectionStates() {
        if (changedIndex == -1) return
        val index = changedIndex
        // Works on the adapter items off the UI thread, then reports the captured index on the UI
        // thread. changedIndex goes back to -1 on success and on error unless a newer update has
        // set it meanwhile, so one score update triggers at most one recalculation.
        Observable.create<Int> {
            val items = itemList
            if (items != null) {
                // lastSectionPass tracks whether every section since the last type 1 item scored
                // at least 60; lockFinish lets only the first failing section in the whole list
                // become the learn-here item.
                var lastSectionPass = true
                var lockFinish = false
                val size = items.size
                for (i in 0 until size) {
                    val item = items[i]
                    when (item.itemType) {
                        1 -> lastSectionPass = true
                        2, 3 -> {
                            lastSectionPass = lastSectionPass && item.section!!.score >= 60
                            // Example: scores 80, 40, 30 give available, then available and
                            // learn-here, then unavailable.
                            if (!lockFinish && item.section!!.score < 60) {
                                lockFinish = true
                                item.isLearnHere = true
                                item.isAvailable = true
                            } else {
                                item.isAvailable = item.section!!.score >= 60
                                item.isLearnHere = false
                            }
                        }
                        4, 5 -> {
                            // Type 2 is the claimed state set by showSectionScore and is never
                            // changed; 0 becomes 1 only when every section since the last type 1
                            // item passed.
                            if (item.redPacketType != 2) {
                                if (lastSectionPass && item.redPacketType == 0) {
                                    item.redPacketType = 1
                                }
                            }
                        }
                    }
                }
            }
            it.onNext(index)
        }.applyUISchedulers().subscribe(Consumer {
            view.onRedPacketOpened(it)
            // Star counts depend on the scores just applied, so the book status is recounted after
            // each recalculation.
            refreshBookStatus()
            if (changedIndex == index) changedIndex = -1
        }, Consumer {
            it.printStackTrace()
            if (changedIndex == index) changedIndex = -1
        }).apply { view.addDisposable(this) }
    }

    /**
     * 处理书本级别奖学金的展示情况
     */
    private fun refreshBookStatus() {
        // BookStarCounter may promote bookTask from 0 to 1. The label then shows curStar/allStar
        // for 0, "可领取" (claimable) with receiving icons for 1, and "已领取" (claimed) for 2.
        bean?.data?.bookInfo?.let { bookInfo ->
            Observable.create(BookStarCounter(bookInfo, this))
                    .applyUISchedulers()
                    .subscribe(Consumer {
                        when (it.bookTask) {
                            0 -> {
                                view.onDictationUrl("${it.curStar}/${it.allStar}")
                                view.onSectionSelected(R.drawable.selector_dictation_section_scholarship_icon)
                                view.refresh()
                            }
                            1 -> {
                                view.onDictationUrl("可领取")
                                view.onSectionSelected(R.drawable.selector_dictation_section_receiving_scholar_icon)
                                view.onUnitOpened(R.drawable.shape_dictation_unit_receiving_scholar)
                            }
                            2 -> {
                                view.onDictationUrl("已领取")
                                view.onSectionSelected(R.drawable.selector_dictation_section_reviewed_icon)
                                view.refresh()
                            }
                        }
                    }, Consumer { it.printStackTrace() })
                    .apply { view.addDisposable(this) }
        }

    }

    /**
     * Writes curStar and allStar into the bookInfo it was given, the same object held in bean, and
     * emits that object.
     */
    private class BookStarCounter(
            private val bookInfo: HomeBookCatalogBean.BookInfo,
            private val presenter: HomeDictationPresenter
    ) : ObservableOnSubscribe<HomeBookCatalogBean.BookInfo> {
        override fun subscribe(it: ObservableEmitter<HomeBookCatalogBean.BookInfo>) {
            val items = presenter.itemList
            var curStar = 0
            var allStar = 0
            if (isNullOrEmpty(items)) {
                curStar = 0
                allStar = 0
            } else {
                // Only section items (types 2 and 3) count, each worth 3 stars; a negative level
                // adds nothing. Example: levels 3, 2 and -1 give curStar 5 of allStar 9.
                items!!.forEach {
                    if (it.itemType == 2 || it.itemType == 3) {
                        allStar += 3
                        val level = ScoreCalculator.getScoreLevel(it.section!!.score)
                        if (level >= 0) {
                            curStar += level
                        }
                    }
                }
            }
            bookInfo.allStar = allStar
            bookInfo.curStar = curStar
            // Only an unclaimed book (task 0) becomes claimable; a claimed book (2) keeps its
            // state.
            if (bookInfo.allStar == bookInfo.curStar && bookInfo.bookTask == 0) {
                bookInfo.bookTask = 1
            }
            it.onNext(bookInfo)
        }
    }

    override fun showSectionScore(unitId: Int, index: Int) {
        bean?.data?.bookInfo?.let { bookInfo ->
            view.showLoading(false)
            // Claims the unit scholarship for unitId. On success the item at index is marked
            // claimed (redPacketType 2), which recalculateSectionStates leaves alone, and the view
            // reselects that position, so index must be valid in itemList.
            TaskRepository.instance.claimTaskCoinWithLogin(view as HomeDictationActivity, unitId, null, TaskType.DICTATION_BOOK_UNIT_SCHOLAR.id, {
                ScholarshipDialogHelper.showScholarship(
                        view as HomeDictationActivity,
                        it.increaseScholarship,
                        it.totalScholarship,
                        it.vipMultiple,
                        goldUntilWish = it.scholarUntilWish
                )
                itemList?.let { items ->
                    items[index].redPacketType = 2
                    view.onUnitSelected(index)
                }
                view.hideLoading()
            }, {
                view.toast(it)
                view.hideLoading()
            }, {
                view.toast("领取奖学金失败")
                view.hideLoading()
            })
        }
    }

    /**
     * Flattens units into one list: a header with the unit title, one item per section, then a
     * trailing item with no section, all carrying unitTask as redPacketType. adapterPos mirrors
     * each item's list position, so setCurrentIndex receives the position of the first section
     * below 60 in the whole book; later failing sections are just unavailable.
     */
    override fun buildCatalogItems(it: HomeBookCatalogBean): MutableList<HomeDictationAdapter.DictationItem> {
        val items = mutableListOf<HomeDictationAdapter.DictationItem>()
        var adapterPos = -1 // adapter数据索引
        var highlightLocked = false
        val size = it.data.units.size
        for (i in 0 until size) {
            var sectionIndex = -1 // 节索引
            adapterPos++
            val unit = it.data.units[i]
            items.add(HomeDictationAdapter.DictationItem(
                    11,
                    unit.unit,
                    unitId = unit.unitId,
                    section = null,
                    redPacketType = unit.unitTask,
                    isLearnHere = false,
                    isAvailable = true
            ))
            val sections = unit.sections
            if (!sections.isNullOrEmpty()) {
                for (j in 0 until sections.size) {
                    sectionIndex++
                    adapterPos++
                    val section = sections[j]
                    // unitIndex and sectionIndex are stored 1-based on the section bean itself.
                    section.unitIndex = i + 1
                    section.sectionIndex = j + 1
                    // The first argument alternates 11/12 with the section's position in its unit,
                    // and the trailing item continues the alternation. Example: scores 80 and 40
                    // give header at 0, section 80 (11, available) at 1, section 40 (12, learn
                    // here, current index 2) at 2, and the trailing item (11) at 3.
                    var resId = if (sectionIndex % 2 == 0) 11 else 12
                    val item = if (!highlightLocked && section.score < 60) {
                        setCurrentIndex(adapterPos)
                        highlightLocked = true
                        HomeDictationAdapter.DictationItem(
                                resId,
                                unitTitle = null,
                                unitId = unit.unitId,
                                section = section,
                                redPacketType = unit.unitTask,
                                isLearnHere = true,
                                isAvailable = true
                        )
                    } else {
                        HomeDictationAdapter.DictationItem(
                                resId,
                                unitTitle = null,
                                unitId = unit.unitId,
                                section = section,
                                redPacketType = unit.unitTask,
                                isLearnHere = false,
                                isAvailable = section.score >= 60
                        )
                    }
                    items.add(item)
                }
            }
            sectionIndex++
            adapterPos++
            items.add(HomeDictationAdapter.DictationItem(
                    if (sectionIndex % 2 == 0) 11 else 12,
                    unitTitle = null,
                    unitId = unit.unitId,
                    section = null,
                    redPacketType = unit.unitTask,
                    isLearnHere = false,
                    isAvailable = true
            ))
        }
        return items
    }

    override fun getBookTitle(it: HomeBookCatalogBean): String {
        // A missing bookInfo or title yields an empty title.
        return it.data.bookInfo?.title?:""
    }

    /**
     * Star and claim state depend on the freshly built items, so they are counted once loading
     * finishes.
     */
    override fun onListLoaded(list: MutableList<HomeDictationAdapter.DictationItem>) {
        super.onListLoaded(list)
        refreshBookStatus()
    }

    /**
     * Nested class holding only the view; showUnitProgress posts it with a 3000 ms delay to
     * refresh the view after a unit highlight.
     */
    private class ViewResetRunnable(private val view: DictationPresenter) : Runnable {
        override fun run() {
            view.refresh()
        }
    }
}

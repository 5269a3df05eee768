/*
 * Drives the listening home screen: it loads a book's or grade's catalog, turns it into a flat
 * list of unit headers, sections and footers, and keeps each item's lock, current and scholarship
 * state up to date. A score notify only records the changed index and the new score, and the next
 * onResume recomputes the locks on the whole list. After each recompute, and after each list load,
 * the stars are recounted and the book's reward state is shown. Scholarship claims for a book or a
 * unit go through TaskRepository and update the view once they succeed.
 */
package com.belvatia.activity.ui.indexnew.listen

import android.content.Context
import android.os.Handler
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SectionScoreUpdateNotify
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.listen.ListenLearningGiftDelegate
import com.belvatia.activity.http.repository.ListeningRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.ui.indexnew.base.IndexBasePresenter
import com.belvatia.activity.ui.listening.answer.ListeningAnswerActivity
import com.belvatia.activity.utils.ScholarshipDialogHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 听课首页主页Presenter
 */
class HomeListenPresenter(context: Context?, view: HomeListenPresenter2) : IndexBasePresenter<HomeBookCatalogBean, HomeListenAdapter.ListenItem, HomeListenPresenter2>(context, view), HomeListenView {
    /**
     * Shared by both score paths: a score notify queues a pending gift for the item, and onResume
     * asks the delegate to check for one.
     */
    private val giftDelegate = ListenLearningGiftDelegate(view)
    /**
     * Rebuilt by buildCatalogItems in list order, and passed whole to the answer screen so it
     * knows every section of the book.
     */
    private val sectionIds = arrayListOf<Int>()

    /**
     * -1 means no pending change. A score notify sets it to the item's list index, and
     * updateSectionLocks sets it back to -1 after it succeeds or fails.
     */
    private var changedIndex: Int = -1

    /**
     * The no-argument Handler uses the Looper of the thread that builds the presenter, so
     * hideRunnable runs on that thread.
     */
    private val handler = Handler()
    /**
     * Posted with a 3000 ms delay by highlightItem, and removed again before each repost and in
     * stop.
     */
    private var hideRunnable: Runnable = DelayedDismissRunnable(view)

    /**
     * A book id of -1 means no book is chosen yet, so the grade's catalog is fetched instead of
     * the book's sections.
     */
    override fun loadBookCatalog(): Observable<HomeBookCatalogBean>? {
        return if (getBookId() == -1) {
            ListeningRepository.instance.fetchSubjectCatalog(getGradeId())
        } else{
            ListeningRepository.instance.fetchSectionCatalog(getBookId())
        }
    }

    override fun getSavedBookId(): Int {
        return MmkvPreferences.listenBook
    }

    override fun getSavedGradeId(): Int {
        return MmkvPreferences.listenGrade
    }

    /**
     * The locks are recomputed before the gift check, so the check sees the score stored by the
     * last notify.
     */
    override fun onResume() {
        updateSectionLocks()
        giftDelegate.checkGift()
    }

    fun onPause() {
    }

    override fun stop() {
        super.stop()
        // Drops a pending hide so showEmptyState does not fire after the presenter has stopped.
        handler.removeCallbacks(hideRunnable)
    }

    /**
     * EventBus delivers this on the main thread, so the list and changedIndex are only changed
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSectionScoreUpdated(notify: SectionScoreUpdateNotify) {
        getItemList()?.run {
            // A notify for a section that isn't in the list leaves any pending change for onResume
            // to recompute.
            forEachIndexed { index, item ->
                if (item.section != null && item.section!!.sectionId == notify.sectionId) {
                    // A stored score that is missing counts as -1. A new score at least as high as
                    // the stored one is written back and marked for recomputing. A lower score
                    // changes nothing, and changedIndex keeps its value. Either way, this return leaves
                    // the whole method after the first section with a matching id.
                    if ((item.section?.score ?: -1) <= notify.score) {
                        changedIndex = index
                        item.section?.score = notify.score
                        giftDelegate.setPendingGift(item, this)
                        return
                    } else {
                        return
                    }
                }
            }
        }
    }

    private fun updateSectionLocks() {
        // Does nothing unless a score notify changed a score since the last run.
        if (changedIndex == -1) return
        val subscription = Observable.create(ObservableOnSubscribe<Int> {
            val itemList = getItemList()
            if (itemList != null) {
                var previousClear = true
                var hijacked = false
                // One pass in list order. Example with scores 80, 50, 90 in one unit: 80 is
                // available, 50 becomes learnHere and available, and 90 stays available because it
                // passed. The scholarship item after them gets no promotion, since 50 cleared
                // previousClear.
                for (item in itemList) {
                    when (item.getItemType()) {
                        1 -> {
                            // A type-1 item starts a new group, so a fail in an earlier group does
                            // not block this group's scholarship.
                            previousClear = true
                        }
                        2, 3 -> {
                            // a score below 60 counts as not passed
                            if (item.section!!.score < 60) {
                                previousClear = false
                            }
                            // Only the first failed section in the whole list, across all units,
                            // becomes the current one.
                            if (!hijacked && item.section!!.score < 60) {
                                item.learnHere = true
                                item.available = true
                                hijacked = true
                            } else {
                                item.available = item.section!!.score >= 60
                                item.learnHere = false
                            }
                        }
                        4, 5 -> {
                            // A scholarship still at 0 becomes claimable (1) only if every section
                            // since the last type-1 item passed. A claimed one (2) is never
                            // changed.
                            if (item.scholarType != 2 && previousClear) {
                                if (item.scholarType == 0) {
                                    item.scholarType = 1
                                }
                            }
                        }
                    }
                }
            }
            // Emits the index, but the subscriber below reads the field changedIndex, not this
            // value.
            it.onNext(changedIndex)
        })
        // On success the view moves to the changed item, the stars are recounted, and only then is
        // the pending index cleared.
        var dispose = subscription.applyUISchedulers().subscribe(Consumer<Int> {
            view.onPageChanged(changedIndex)
            refreshBookStatus()
            changedIndex = -1
        }, Consumer<Throwable> {
            it.printStackTrace()
            changedIndex = -1
        })
        // Registers the subscription with the view.
        view.addDisposable(dispose)
    }

    private class DelayedDismissRunnable(private val view: HomeListenPresenter2) : Runnable {

        override fun run() {
            view.showEmptyState()
        }
    }

    override fun saveGradeId(gradeId: Int) {
        MmkvPreferences.listenGrade = gradeId
    }

    /**
     * Acts on the book's reward state. For 0 and 2 the view shows a unit message that hides after
     * 3 s, or shows the empty state at once when position is 0. For 1 the book scholarship is
     * claimed.
     */
    override fun highlightItem(position: Int) {
        getBean()?.run {
            data?.run {
                bookInfo?.run {
                    when (bookTask) {
                        0 -> {
                            // Cancels any earlier hide, so at most one is pending and a new
                            // message gets its full 3 s.
                            handler.removeCallbacks(hideRunnable)
                            if (position != 0) {
                                view.onUnitSelected(2131558722)
                                handler.postDelayed(hideRunnable, 3000L)
                            } else {
                                view.showEmptyState()
                            }
                        }
                        1 -> {
                            receiveBookScholar()
                        }
                        2 -> {
                            handler.removeCallbacks(hideRunnable)
                            if (position != 0) {
                                view.onUnitSelected(2131558723)
                                handler.postDelayed(hideRunnable, 3000L)
                            } else {
                                view.showEmptyState()
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun saveBookId(bookId: Int) { MmkvPreferences.listenBook = bookId }

    /**
     * Builds one header, the sections and one footer for each unit. Example: one unit with scores
     * 70 and 40 gives header at 0, section 70 at 1 (type 11), section 40 at 2 (type 12, current),
     * footer at 3 (type 11).
     */
    override fun buildCatalogItems(bean: HomeBookCatalogBean): MutableList<HomeListenAdapter.ListenItem> {
        val itemList = arrayListOf<HomeListenAdapter.ListenItem>()
        // Set at the first section scoring below 60 in the whole book, so only that one is marked
        // as the current place to learn.
        var sectionHeaderHijacked = false
        sectionIds.clear()

        // Counts every item added so far, so it equals the next item's index in itemList, which is
        // what setCurrentIndex receives.
        var outterIndex = 0

        // With no units the list is empty and no current index is set.
        if (bean.data.units.size > 0) {
            for (i in 0 until bean.data.units.size) {
                // position of the item inside the current unit, used to alternate the item type
                var positionInUnit = -1
                val unit = bean.data.units[i]
                itemList.add(HomeListenAdapter.ListenItem(11, unit.unit, unit.unitId, null, unit.unitTask, false, true))
                outterIndex++
                val sections = unit.sections
                if (sections != null && sections.isNotEmpty()) {
                    for (section in sections.withIndex()) {
                        positionInUnit++
                        section.value.unitIndex = i + 1
                        // Unit and section numbers stored on the section start at 1.
                        section.value.sectionIndex = section.index + 1
                        val itemType = if (positionInUnit % 2 == 0) 11 else 12
                        val listItem = if (!sectionHeaderHijacked && section.value.score < 60) {
                            sectionHeaderHijacked = true
                            setCurrentIndex(outterIndex)
                            HomeListenAdapter.ListenItem(itemType, null, unit.unitId, section.value, unit.unitTask, true, true)
                        } else {
                            HomeListenAdapter.ListenItem(itemType, null, unit.unitId, section.value, unit.unitTask, false, section.value.score >= 60)
                        }
                        sectionIds.add(section.value.sectionId)
                        itemList.add(listItem)
                        outterIndex++
                    }
                }
                // The footer continues the alternation after the unit's last section. A unit with
                // no sections goes from -1 to 0, so its footer is type 11.
                positionInUnit++
                val footerType = if (positionInUnit % 2 == 0) 11 else 12
                itemList.add(HomeListenAdapter.ListenItem(footerType, null, unit.unitId, null, unit.unitTask, false, true))
                outterIndex++
            }
        }
        return itemList
    }

    /**
     * Returns an empty title when bookInfo or its title is missing.
     */
    override fun getBookTitle(bean: HomeBookCatalogBean): String {
        bean.data.bookInfo?.title?.run {
            return this
        }
        return ""
    }

    /**
     * Recounts the stars off the calling path, then shows the title text and resources for the
     * book's reward state: star count for 0, claimable for 1, claimed for 2.
     */
    private fun refreshBookStatus() {
        getBean()?.run {
            data?.bookInfo?.run {
                val subscription = Observable.create(StarCountEmitter(this, this@HomeListenPresenter))
                val dispose = subscription.applyUISchedulers().subscribe(Consumer<HomeBookCatalogBean.BookInfo> {
                    when (it.bookTask) {
                        0 -> {
                            view.showTitle("${it.curStar}/${it.allStar}")
                            view.onSectionSelected(2131558434)
                            view.showEmptyState()
                        }
                        1 -> {
                            view.showTitle("可领取")
                            view.onSectionSelected(2131558433)
                            view.onUnitSelected(2131558721)
                        }
                        2 -> {
                            view.showTitle("已领取")
                            view.onSectionSelected(2131558435)
                            view.showEmptyState()
                        }
                        else -> {
                        }
                    }
                }, ErrorLogConsumer)
                view.addDisposable(dispose)
            }
        }
    }

    /**
     * Each item of type 2 or 3 adds 3 to allStar and adds its score level to curStar when the
     * level is not negative. Example: levels 3 and 2 give 5/6. When all stars are earned, a book
     * at 0 turns claimable (1). With no sections both counts are 0, so this also holds.
     */
    private class StarCountEmitter(private val info: HomeBookCatalogBean.BookInfo, private val presenter: HomeListenPresenter) : ObservableOnSubscribe<HomeBookCatalogBean.BookInfo> {
        override fun subscribe(it: ObservableEmitter<HomeBookCatalogBean.BookInfo>) {
            var curStar = 0
            var allStar = 0
            if (!presenter.getItemList().isNullOrEmpty()) {
                presenter.getItemList()!!.forEach {
                    if (it.getItemType() == 2 || it.getItemType() == 3) {
                        allStar += 3
                        ScoreCalculator.getScoreLevel(it.section!!.score).run {
                            if (this >= 0) {
                                curStar += this
                            }
                        }
                    }
                }
            }
            info.allStar = allStar
            info.curStar = curStar
            if (info.allStar == info.curStar && info.bookTask == 0) {
                info.bookTask = 1
            }
            it.onNext(info)
        }
    }

    /**
     * Claims the book scholarship with the book's id and no unit. Success shows the reward dialog
     * and marks the book claimed (2). The second callback shows the message it gets, and the third
     * shows a fixed failure text. Each of them hides the loading view.
     */
    private fun receiveBookScholar() {
        getBean()?.run {
            data?.run {
                bookInfo?.run {
                    view.showLoading(false)
                    // The view must be a HomeListenActivity, or this cast throws.
                    TaskRepository.instance.claimTaskCoinWithLogin(view as HomeListenActivity, null, id, TaskType.LISTEN_BOOK_SCHOLAR.id, {
                        ScholarshipDialogHelper.showScholarship(view as HomeListenActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, goldUntilWish = it.scholarUntilWish)
                        bookTask = 2
                        view.showTitle("已领取")
                        view.onSectionSelected(2131558435)
                        view.onUnitSelected(2131558723)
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
        }
    }

    override fun onSectionClick(item: HomeListenAdapter.ListenItem, position: Int) {
        // Scholarship items claim only when claimable (1), and do nothing at 0 or 2. Other items
        // open the answer screen only when available, with -1 when there is no section.
        if (item.getItemType() == 4 || item.getItemType() == 5) {
            if (item.scholarType == 0) {
                //Nothing to do
            } else if (item.scholarType == 1) {
                receiveUnitScholar(item.unitId, position)
            }
        } else if (item.available) {
            ListeningAnswerActivity.startWithSections(context, item.section?.sectionId ?: -1, sectionIds, getBean()?.data?.bookInfo?.perSectionTime)
        }
    }

    /**
     * The unit version of the book claim: it passes the unit id and no book id, and runs only
     * while bookInfo is loaded. index must be a valid position in the item list.
     */
    fun receiveUnitScholar(unitId: Int, index: Int) {
        getBean()?.run {
            data?.run {
                if (bookInfo != null) {
                    view.showLoading(false)
                    TaskRepository.instance.claimTaskCoinWithLogin(view as HomeListenActivity, unitId, null, TaskType.LISTEN_BOOK_UNIT_SCHOLAR.id, {
                        ScholarshipDialogHelper.showScholarship(view as HomeListenActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, goldUntilWish = it.scholarUntilWish)
                        getItemList()?.run {
                            // index is the item's position in the item list, and the item is marked as
                            // claimed (2).
                            this[index].scholarType = 2
                            view.scrollToUnit(index)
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
        }
    }

    override fun onListLoaded(list: MutableList<HomeListenAdapter.ListenItem>) {
        super.onListLoaded(list)
        // The stars are recounted after the base class has handled the new list, so the count
        // reads the list just built.
        refreshBookStatus()
    }

    /**
     * One shared instance that logs the errors of the star count.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }
}

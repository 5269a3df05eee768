/*
 * Drives the arithmetic home screen's book catalog. It picks the catalog source from the saved
 * book or grade and flattens units and sections into one list of adapter items. The first section
 * scoring under 60 is marked as the place to study. A score update from EventBus only records
 * which item changed; onResume then recomputes which sections are open and which scholarship items
 * can be claimed, and after that the book's star totals. Book and unit scholarships are claimed
 * through TaskRepository, and a delayed runnable on the handler reloads the catalog after a tip,
 * which stop removes.
 */
package com.belvatia.activity.ui.indexnew.arithmetic

import android.content.Context
import android.os.Handler
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SectionScoreUpdateNotify
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.gift.arithmetic.ArithmeticLearningGiftDelegate
import com.belvatia.activity.http.repository.ArithmeticRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerActivity
import com.belvatia.activity.ui.indexnew.base.IndexBasePresenter
import com.belvatia.activity.utils.ScholarshipDialogHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeArithmeticPresenter(context: Context?, view: ArithmeticPresenter): IndexBasePresenter<HomeBookCatalogBean, HomeArithmeticAdapter.ArithmeticItem, ArithmeticPresenter>(context, view),
        ArithmeticView {

    /**
     * Receives the changed item and the whole list from onSectionScoreUpdated, and is asked to
     * check for a gift on every onResume.
     */
    private val giftDelegate = ArithmeticLearningGiftDelegate(callback = view)

    /**
     * Filled by buildCatalogItems in list order and passed whole to the answer screen by
     * showSection, so it holds the section ids of the current catalog.
     */
    private val sectionIds = ArrayList<Int>()

    /**
     * Index into getItemList() of the last section whose reported score was at least its stored
     * one. -1 means nothing is pending, and updateSectionUnlocks then returns at once; it is set
     * back to -1 after a recompute succeeds or fails.
     */
    private var changedIndex = -1

    /**
     * The no-argument Handler posts to the looper of the thread that builds the presenter.
     */
    private val handler = Handler()

    /**
     * Posted with a 3000 ms delay by showScholarType, so the catalog reloads after a tip has been
     * shown. Every post is preceded by a removeCallbacks, so at most one reload is pending.
     */
    private val hideRunnable = Runnable { view.loadCatalog() }

    fun initExtra() {
    }

    override fun loadBookCatalog(): Observable<HomeBookCatalogBean>? {
        // A book id of -1 means none is saved, so the catalog is looked up by grade instead.
        return if (getBookId() == -1) {
            ArithmeticRepository.getInstance().bookCatalogById(getGradeId())
        } else {
            ArithmeticRepository.getInstance().bookCatalogByBookId(getBookId())
        }
    }

    override fun getSavedBookId(): Int {
        return MmkvPreferences.arithmeticBook
    }

    override fun getSavedGradeId(): Int {
        return MmkvPreferences.arithmeticGrade
    }

    override fun onResume() {
        // This does nothing unless a score change was recorded since the last recompute.
        updateSectionUnlocks()
        giftDelegate.checkGift()
    }

    /**
     * EventBus delivers this on the main thread. It only records the change; the list is
     * recomputed on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSectionScoreUpdated(notify: SectionScoreUpdateNotify) {
        getItemList()?.let { list ->
            list.forEachIndexed { index, item ->
                item.section?.let { s ->
                    if (s.sectionId == notify.sectionId) {
                        // A null score counts as -1, so any report is taken. An equal score is
                        // taken too (stored 70, reported 70), but a lower one is not (stored 80,
                        // reported 70).
                        if ((item.section?.score ?: -1) <= notify.score) {
                            changedIndex = index
                            item.section?.score = notify.score
                            giftDelegate.setPendingItems(item, list)
                        }
                        // This is a non-local return out of both inline lambdas, so the search
                        // stops at the first matching section id even when the score was not
                        // taken.
                        return
                    }
                }
            }
        }
    }

    override fun stop() {
        super.stop()
        handler.removeCallbacks(hideRunnable)
    }

    /**
     * Acts on the book's bookTask. 1 claims the book scholarship at once. 2 and 0 either show a
     * tip and reload after 3 seconds, or reload at once when showTip is 0. Other values do
     * nothing, and so does a missing bean or book info.
     */
    override fun showScholarType(showTip: Int) {
        // 是否应该显示奖学金提醒
        getBean()?.data?.bookInfo?.let {
            when(it.bookTask) {
                1 -> {
                    //可领取
                    receiveBookScholar()
                }
                2 -> {
                    //已领取
                    handler.removeCallbacks(hideRunnable)
                    if (showTip != 0) {
                        getView().onSectionClick(2131558723)
                        handler.postDelayed(hideRunnable, 3000)
                    } else {
                        getView().loadCatalog()
                    }
                }
                0 -> {
                    //未通过
                    handler.removeCallbacks(hideRunnable)
                    if (showTip != 0) {
                        getView().onSectionClick(2131558722)
                        handler.postDelayed(hideRunnable, 3000)
                    } else {
                        getView().loadCatalog()
                    }
                }
                else -> {}
            }
        }
    }

    override fun saveGradeId(gradeId: Int) {
        MmkvPreferences.arithmeticGrade = gradeId
    }

    override fun saveBookId(bookId: Int) {
        MmkvPreferences.arithmeticBook = bookId
    }

    /**
     * Each unit yields a header item, one item per section and a closing item. position counts
     * every item, so it is the index the item gets in the returned list; for example, the first
     * unit's header is 0 and its sections start at 1. Only the first section in the whole book
     * scoring under 60 gets setCurrentIndex and true as its sixth argument. Every other section
     * gets false there and is enabled only when its score is at least 60.
     */
    override fun buildCatalogItems(bean: HomeBookCatalogBean): List<HomeArithmeticAdapter.ArithmeticItem> {
        val list = arrayListOf<HomeArithmeticAdapter.ArithmeticItem>()
        // Without clearing, a rebuild would append the ids a second time.
        sectionIds.clear()
        // position of the current item in the list
        var position = -1
        var hasCurSection = false
        bean.data.units.forEachIndexed { idx, uit ->
            // index of the item inside its unit, decides the side it is drawn on
            var sideIndex = -1
            position++
            list.add(HomeArithmeticAdapter.ArithmeticItem(11, uit.unit, uit.unitId, null, uit.unitTask, false, true))
            val sections = uit.sections
            if (sections != null && sections.isNotEmpty()) {
                sections.forEachIndexed { index, sct ->
                    sideIndex++
                    position++
                    sct.unitIndex = idx + 1
                    // Both indices are 1-based and are written back into the section bean itself.
                    sct.sectionIndex = index + 1
                    // sideIndex restarts at -1 for each unit and also counts the closing item. A
                    // unit with two sections gives 11 and 12 for the sections and 11 for its
                    // closing item.
                    val side = if (sideIndex % 2 == 0) 11 else 12
                    val item = if (!hasCurSection && sct.score < 60) {
                        setCurrentIndex(position)
                        hasCurSection = true
                        HomeArithmeticAdapter.ArithmeticItem(side, null, uit.unitId, sct, uit.unitTask, true, true)
                    } else {
                        HomeArithmeticAdapter.ArithmeticItem(side, null, uit.unitId, sct, uit.unitTask, false, sct.score >= 60)
                    }
                    sectionIds.add(sct.sectionId)
                    list += item
                }
            }
            sideIndex++
            position++
            val side = if (sideIndex % 2 == 0) 11 else 12
            list.add(HomeArithmeticAdapter.ArithmeticItem(side, null, uit.unitId, null, uit.unitTask, false, true))
        }
        return list
    }

    override fun getBookTitle(bean: HomeBookCatalogBean): String {
        // An empty title is returned when the book info is missing.
        return bean.data.bookInfo?.title ?: ""
    }

    /**
     * Only runs when the bean has book info, and it casts the view to HomeArithmeticActivity. It
     * claims the unit scholarship with unitId passed as the type. Every outcome hides the loading
     * indicator.
     */
    override fun showScore(unitId: Int, position: Int) {
        getBean()?.let { bean ->
            if (bean.data?.bookInfo != null) {
                getView().showLoading(false)
                val activity = getView() as HomeArithmeticActivity
                TaskRepository.instance.claimTaskCoinWithLogin(
                    lifecycleOwner = activity,
                    type = unitId,
                    qid = null,
                    taskId = TaskType.ARITHMETIC_BOOK_UNIT_SCHOLAR.id,
                    success = {
                        ScholarshipDialogHelper.showScholarship(getView() as HomeArithmeticActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, goldUntilWish = it.scholarUntilWish)
                        getItemList()?.let { list ->
                            list[position].scholarType = 2
                            // Setting 2 keeps updateSectionUnlocks from setting this item back to
                            // 1. position must be a valid index into getItemList().
                            getView().selectUnit(position)
                        }
                        getView().hideLoading()
                    },
                    limit = {
                        getView().toast(it)
                        getView().hideLoading()
                    },
                    error = {
                        getView().toast("领取奖学金失败")
                        getView().hideLoading()
                    }
                )
            }
        }
    }

    override fun showSection(section: HomeBookCatalogBean.Section) {
        // The full id list from buildCatalogItems goes along with the chosen section.
        ArithmeticAnswerActivity.launchBySection(getContext(), section.sectionId, section.sectionTitle, sectionIds)
    }

    /**
     * Claims the book scholarship with the book id as qid. On success, bookTask is set to 2
     * locally, so later calls to showScholarType and updateBookStatus treat the book as claimed
     * without a reload.
     */
    private fun receiveBookScholar() {
        getBean()?.let {
            it.data?.bookInfo?.let {bookInfo ->
                getView().showLoading(false)
                val activity = getView() as HomeArithmeticActivity
                TaskRepository.instance.claimTaskCoinWithLogin(
                    lifecycleOwner = activity,
                    type = null,
                    qid = bookInfo.id,
                    taskId = TaskType.ARITHMETIC_BOOK_SCHOLAR.id,
                    success = {
                        ScholarshipDialogHelper.showScholarship(getView() as HomeArithmeticActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, goldUntilWish = it.scholarUntilWish)
                        bookInfo.bookTask = 2
                        getView().showTitle("已领取")
                        getView().onUnitClick(2131558435)
                        getView().onSectionClick(2131558723)
                        getView().hideLoading()
                    },
                    limit = {
                        getView().toast(it)
                        getView().hideLoading()
                    },
                    error = {
                        getView().toast("领取奖学金失败")
                        getView().hideLoading()
                    }
                )
            }
        }
    }

    /**
     * Every item of type 2 or 3 adds 3 to the possible stars and adds its score level, when not
     * negative, to the earned stars. For example, levels 3 and 1 give 4/6. When the two totals are
     * equal and bookTask is 0, it is raised to 1. An empty or missing list gives 0/0, which also
     * counts as equal. The title and click states are then set on the view according to bookTask.
     */
    private fun updateBookStatus() {
        getBean()?.let {
            it.data?.bookInfo?.let { bookInfo ->
                Observable.create<HomeBookCatalogBean.BookInfo> {
                    var allScore = 0
                    var curScore = 0
                    if (!getItemList().isNullOrEmpty()) {
                        getItemList()!!.forEach { item ->
                            if (item.itemType == 2 || item.itemType == 3) {
                                allScore += 3
                                val level = ScoreCalculator.getScoreLevel(item.section!!.score)
                                if (level >= 0) {
                                    curScore += level
                                }
                            }
                        }
                    }

                    bookInfo.allStar = allScore
                    bookInfo.curStar = curScore
                    if (bookInfo.allStar == bookInfo.curStar && bookInfo.bookTask == 0) {
                        bookInfo.bookTask = 1
                    }
                    it.onNext(bookInfo)
                }.applyUISchedulers().subscribe(Consumer {
                    // Other bookTask values leave the view unchanged.
                    when(it.bookTask) {
                        0 -> {
                            getView().showTitle("${it.curStar}/${it.allStar}")
                            getView().onUnitClick(2131558434)
                            getView().loadCatalog()
                        }
                        1 -> {
                            getView().showTitle("可领取")
                            getView().onUnitClick(2131558433)
                            getView().onSectionClick(2131558721)
                        }
                        2 -> {
                            getView().showTitle("已领取")
                            getView().onUnitClick(2131558435)
                            getView().loadCatalog()
                        }
                    }
                }, Consumer{
                    it.printStackTrace()
                }).apply {
                    getView().addDisposable(this)
                }
            }
        }
    }

    /**
     * Walks the list in order. A type 1 item resets lastPass. Among type 2 and 3 items, the first
     * one under 60 becomes available and marked as the place to study, and every other one is
     * available only with a score of at least 60. A type 4 or 5 item with scholarType 0 becomes 1
     * when every section since the last type 1 item scored at least 60. For example, scores 70, 50
     * and 90 leave all three available with the second marked, and the unit's scholarship stays at
     * 0.
     */
    private fun updateSectionUnlocks() {
        if (changedIndex == -1) return
        Observable.create<Int> {
            var lastPass = true
            var lastLock = false
            getItemList()?.forEach { item ->
                when (item.itemType) {
                    1 -> {
                        lastPass = true
                    }
                    2, 3 -> {
                        if (item.section!!.score < 60) {
                            lastPass = false
                        }

                        if (!lastLock && item.section!!.score < 60) {
                            item.learnHere = true
                            item.available = true
                            lastLock = true
                        } else {
                            item.available = item.section!!.score >= 60
                            item.learnHere = false
                        }
                    }
                    4, 5 -> {
                        if (item.scholarType != 2 && lastPass && item.scholarType == 0) {
                            item.scholarType = 1
                        }
                    }
                }
            }

            it.onNext(changedIndex)
        }.applyUISchedulers().subscribe(Consumer {
            // The view is told which item changed before the star totals are recomputed;
            // changedIndex is cleared only after both steps.
            getView().onScoreClick(changedIndex)
            updateBookStatus()
            changedIndex = -1
        }, Consumer {
            it.printStackTrace()
            changedIndex = -1
        }).apply {
            getView().addDisposable(this)
        }
    }

    override fun onListLoaded(list: List<HomeArithmeticAdapter.ArithmeticItem>) {
        // After the base class handles the new list, the star totals and title are recomputed.
        super.onListLoaded(list)
        updateBookStatus()
    }
}

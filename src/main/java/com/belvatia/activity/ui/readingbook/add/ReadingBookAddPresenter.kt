/*
 * Drives the add-book screen. start reads the guest's stage or the user's grade into page, shows
 * it, loads that page of books and registers on EventBus; stop must later unregister. Loaded books
 * are wrapped and cached in bookWrappers, and addBook and openBook address that cache by list
 * index. Adding a book submits it and broadcasts a ReadingBookAddEvent. Opening a book goes to the
 * reader SDK or to the finger-reader stage screen, depending on its type. A matching payment
 * notification syncs orders, trims the device list and reloads the page.
 */
package com.belvatia.activity.ui.readingbook.add

import android.annotation.SuppressLint
import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.applyNewThread
import com.belvatia.activity.data.event.PaySuccessNotify
import com.belvatia.activity.data.event.ReadingBookAddEvent
import com.belvatia.activity.http.repository.ReadingBookRepository
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.fingerreader.FingerReaderStageActivity
import com.belvatia.activity.ui.readingbook.ReadingBookMainPresenter
import com.belvatia.activity.utils.SemesterUtils
import com.velvalix.frame.diandu.PRSDKManager
import com.velvalix.frame.diandu.PRViewManager
import com.velvalix.frame.diandu.bean.BookList
import com.velvalix.frame.diandu.callback.ReqCallBack
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReadingBookAddPresenter(
    private val context: Context?,
    private val view: ReadingBookAddView
) :
    ReadingBookAddPresenterContract {

    /**
     * Set in start from the selected stage or the grade, and reused when a purchase triggers a
     * reload.
     */
    private var page = 1
    private var pageSize = SemesterUtils.getSemesterNumber()

    /**
     * Indices into this cache are the ones addBook and openBook receive and later pass to
     * notifyItemChanged.
     */
    private val bookWrappers = mutableListOf<ReadingBookAddAdapter.ReadingBookWrapper>()

    override fun loadBooks(page: Int, size: Int) {
        view.showPageLoading()
        // The view must be a ReadingBookAddActivity here, or the cast throws ClassCastException.
        ReadingBookRepository.instance.loadReadingBookPage(view as ReadingBookAddActivity, page, size,
            { books ->
                bookWrappers.clear()
                // The cache is replaced only on success, so after a failed load, index-based calls
                // still act on the previous books.
                books.forEach {
                    bookWrappers.add(ReadingBookAddAdapter.ReadingBookWrapper(it))
                }
                if (bookWrappers.isNotEmpty()) {
                    view.showBooks(bookWrappers)
                } else {
                    view.showEmpty()
                }
            },
            {
                view.showLoadError()
            })
    }

    override fun addBook(index: Int) {
        // Out-of-range indices are ignored silently, including any index when nothing is loaded.
        if (index in 0..(bookWrappers.size - 1)) {
            val readingBook = bookWrappers[index].book
            // Returns before the loading indicator is shown, so there is nothing to hide.
            if (readingBook == null) {
                return
            }
            view.showLoading()
            ReadingBookRepository.instance.submitReadingBook(view as ReadingBookAddActivity,
                readingBook.id, readingBook.type,
                {
                    view.hideLoading()
                    // Updates the cached book in place, so the refreshed row shows the change
                    // without a reload.
                    readingBook.status = 2
                    view.notifyItemChanged(index)
                    EventBus.getDefault().post(ReadingBookAddEvent(readingBook))
                },
                {
                    view.hideLoading()
                    view.toast("添加课本失败")
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookBought(event: PaySuccessNotify) {
        // Only type 2 notifications re-sync orders and reload with the current page and size.
        if (event.type == 2) {
            syncOrder()
            loadBooks(page, pageSize)
        }
    }

    // type=1:点读书，type=2:声波书
    override fun openBook(index: Int) {
        if (index in 0..(bookWrappers.size - 1)) {
            val readingBook = bookWrappers[index].book ?: return
            when (readingBook.type) {
                1 -> {
                    // Guests use the source channel. Signed-in users use their user id, then the
                    // source channel, then an empty string.
                    val userId = if (AppLike.instance.isGuest) {
                        AppLike.instance.getSourceChannel() ?: ""
                    } else {
                        AppLike.instance.userId ?: AppLike.instance.getSourceChannel() ?: ""
                    }
                    view.showLoading()
                    PRSDKManager.getInstance().getBookItemById(userId, readingBook.originId.toString(), object: ReqCallBack<BookList.TextbooksBean> {
                        override fun onReqSuccess(textbooksBean: BookList.TextbooksBean?) {
                            view.hideLoading()
                            // Purchase status is checked only after the book info request
                            // succeeds, using the same origin id as a string.
                            if (!PRSDKManager.getInstance().hasBuy(readingBook.originId.toString())) {
                                // 未购买则打开网页
                                openBrowser(readingBook.originId.toString())
                            } else {
                                // A successful request that returns a null bean opens nothing.
                                textbooksBean?.let {
                                    openTextBook(it)
                                }
                            }
                        }

                        override fun onReqFailed(code: Int, errorMsg: String?) {
                            view.hideLoading()
                            view.toast("获取书籍信息失败")
                        }
                    })
                }
                2 -> {
                    FingerReaderStageActivity.start(context, readingBook.originId)
                }
            }
        }
    }

    override fun start() {
        page = if (AppLike.instance.isGuest) {
            AppLike.instance.selectedStage
        } else {
            AppLike.instance.grade
        }
        view.setPageInfo(page, pageSize)
        loadBooks(page, pageSize)
        // Registration comes after the first load. onBookBought fires only while registered.
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    fun openTextBook(textBook: BookList.TextbooksBean) {
        view.toast("你已进入人教社课本点读专区~")

        PRViewManager.getInstance().openBook(view as ReadingBookAddActivity, textBook, false)
    }

    fun openBrowser(bookId: String) {
        val buyUrl = WebUrls.buildSelectDianduBookUrl(bookId)
        BrowserActivity.launch(context, buyUrl, null)
    }

    @SuppressLint("CheckResult")
    private fun syncOrder() {
        // Guests skip order syncing, but onBookBought still reloads the page for them.
        if (AppLike.instance.isGuest) {
            return
        }

        // The subscription is handed to the view through addDisposable.
        Observable.just(true).applyNewThread()
            .subscribe(SyncOrderConsumer, PrintErrorConsumer)
            .apply { view.addDisposable(this) }
    }

    // 如果设备数量大于3个则删除之前的设备
    private object SyncOrderConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
            val userId = AppLike.instance.userId
            if (userId.isNullOrEmpty()) return
            PRSDKManager.getInstance().syncOrder(userId, object : ReqCallBack<String> {
                override fun onReqSuccess(data: String?) {
                    val devices = PRSDKManager.getInstance().devices
                    val deviceWrappers = devices.map { ReadingBookMainPresenter.DeviceInfoWrapper(it) }.toMutableList()
                    deviceWrappers.sort()
                    // After sorting, all but the last three wrappers are removed: with 5 devices,
                    // removeSize is 2, and the ids at sorted positions 0 and 1 are sent.
                    if (deviceWrappers.size > 3) {
                        val removeSize = deviceWrappers.size - 3
                        val removeIds = mutableListOf<String>()
                        for (index in 0 until removeSize) {
                            removeIds.add(deviceWrappers[index].device.dev_id)
                        }
                        // Both outcomes of the removal are ignored, as is a failed sync.
                        PRSDKManager.getInstance().removeDevices(userId, removeIds, object : ReqCallBack<String> {
                            override fun onReqSuccess(data: String?) {}
                            override fun onReqFailed(code: Int, errorMsg: String?) {}
                        })
                    }
                }

                override fun onReqFailed(code: Int, errorMsg: String?) {}
            })
        }
    }

    /**
     * Errors from the sync subscription are only printed as a stack trace.
     */
    private object PrintErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
}

/*
 * Drives the reading-book list screen. start syncs purchase orders off the caller's thread, loads
 * the book list and a banner, then registers with EventBus, and stop unregisters, so the two calls
 * must be paired. Books are kept in bookItems, and a trailing ReadingBookItem(true) footer is
 * present whenever the list is non-empty. The load, delete and add paths all keep that footer
 * rule. A click on a free book (type 2) opens the finger-reader screen. A click on a paid book
 * (type 1) goes through the reading SDK, which opens either the textbook or a purchase page.
 */
package com.belvatia.activity.ui.readingbook

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyNewThread
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.event.PaySuccessNotify
import com.belvatia.activity.data.event.ReadingBookAddEvent
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.ReadingBookBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.ReadingBookRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.fingerreader.FingerReaderStageActivity
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.AppDialog
import com.velvalix.frame.diandu.PRSDKManager
import com.velvalix.frame.diandu.PRViewManager
import com.velvalix.frame.diandu.bean.BookList
import com.velvalix.frame.diandu.bean.DeviceInfo
import com.velvalix.frame.diandu.callback.ReqCallBack
import com.velvalix.frame.diandu.event.SdkEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReadingBookMainPresenter(private val context: Context?, private val view: ReadingBookView) : ReadingBookPresenter {
    /**
     * The same list object is passed to showBooks, so in-place edits here must be followed by
     * refreshList or notifyItemRemoved for the view to show them.
     */
    private val bookItems = ArrayList<ReadingBookMainAdapter.ReadingBookItem>()

    override fun start() {
        syncOrders()
        loadBooks()
        // EventBus throws if this subscriber is already registered, so calling start twice without
        // stop in between fails here.
        EventBus.getDefault().register(this)
        SyncTimeHelper.singleton.setModule(4)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    private fun syncOrders() {
        if (AppLike.instance.isGuest) {
            return
        }
        // The single emitted value is ignored; the Observable only runs SyncOrderConsumer through
        // applyNewThread, and the subscription is registered with the view.
        val disposable = Observable.just(true)
            .applyNewThread()
            .subscribe(SyncOrderConsumer, PrintErrorConsumer)
        view.addDisposable(disposable)
    }

    /**
     * This is a stateless singleton that reads the current user id when it runs, not when
     * syncOrders was called.
     */
    private object SyncOrderConsumer: Consumer<Boolean> {
        override fun accept(t: Boolean?) {
            val userId = AppLike.instance.userId
            if (userId.isNullOrEmpty().not()) {
                PRSDKManager.getInstance().syncOrder(userId, object : ReqCallBack<String>{
                    override fun onReqSuccess(result: String?) {
                        // The device list is read only after the order sync succeeds, then sorted
                        // by create_time in ascending order, so the oldest devices come first.
                        val devices = PRSDKManager.getInstance().devices
                        val wrappers = devices.map { DeviceInfoWrapper(it) }.toMutableList()
                        wrappers.sort()
                        // Keep only the three most recently created devices; remove the older ones.
                        if (wrappers.size > 3) {
                            // W counts the surplus oldest devices. For example, 5 sorted devices
                            // give W = 2, so the devices at indices 0 and 1 are removed and the
                            // three newest remain.
                            val W = wrappers.size - 3
                            val list = ArrayList<String>()
                            for (i in 0 until W) {
                                list.add(wrappers[i].device.dev_id)
                            }
                            // A failed removal, like a failed order sync, is ignored without retry
                            // or message.
                            PRSDKManager.getInstance().removeDevices(userId, list, object : ReqCallBack<String>{
                                override fun onReqSuccess(result: String?) {

                                }

                                override fun onReqFailed(code: Int, message: String?) {
                                }
                            })
                        }
                    }

                    override fun onReqFailed(code: Int, message: String?) {

                    }
                })
            }
        }
    }

    /**
     * Compares devices by create_time in the format yyyy-MM-dd HH:mm:ss, building a new
     * SimpleDateFormat on each call so no formatter is shared across threads. A create_time that
     * cannot be parsed makes parse throw, and that aborts the sort.
     */
    data class DeviceInfoWrapper(val device: DeviceInfo): Comparable<DeviceInfoWrapper> {
        override fun compareTo(other: DeviceInfoWrapper): Int {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.CHINA)
            val date1 = sdf.parse(device.create_time)
            val date2 = sdf.parse(other.device.create_time)
            return when {
                date1!!.time > date2!!.time -> 1
                date1.time == date2.time -> 0
                else -> -1
            }
        }
    }

    /**
     * Errors only print a stack trace and never reach the UI.
     */
    private object PrintErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }

    /**
     * Sends two independent requests. The book list rebuilds bookItems from scratch, and the
     * banner request shows only its first entry and ignores failures. The view is cast to
     * ReadingBookMainActivity and LifecycleOwner, so it must be that activity.
     */
    fun loadBooks() {
        view.showContentLoading()
        ReadingBookRepository.instance.loadReadingBookList(view as ReadingBookMainActivity, {
            bookItems.clear()
            it.forEach {
                bookItems.add(ReadingBookMainAdapter.ReadingBookItem(book = it))
            }
            // For example, 3 books give 4 items with the footer last, while 0 books give an empty
            // list with no footer.
            if (bookItems.size > 0) {
                bookItems.add(ReadingBookMainAdapter.ReadingBookItem(true))
            }
            view.showBooks(bookItems)
        }, {
            view.showLoadError()
        })
        CommonRepository.getInstance().loadBannerEntrance(view as LifecycleOwner, ConfigStore.ConfigItem.READING_BOOK_BANNER.value, {
            if(!it.isNullOrEmpty()){
                view.showBanner(it!![0])
            }
        }, {

        })
    }

    override fun deleteBook(index: Int) {
        // The size - 1 bound excludes the footer: with 3 books plus the footer (size 4), the valid
        // indices are 0 to 2. On an empty list the bound is -1, so every index is rejected.
        if (index < 0 || index >= bookItems.size - 1) {
            return
        }
        val bean = bookItems[index].getBook() ?: return
        view.showLoading()
        ReadingBookRepository.instance.confirmReadingBook(view as ReadingBookMainActivity,
            bean.id, {
                // This uses the index captured before the request, so it relies on bookItems not
                // being reordered while the request is in flight.
                bookItems.removeAt(index)
                // A size of 1 means only the footer is left, so the list is cleared to keep the
                // rule that an empty list has no footer, and the whole list is refreshed.
                if (bookItems.size == 1) {
                    bookItems.clear()
                    view.refreshList()
                } else {
                    view.notifyItemRemoved(index)
                }
                view.hideLoading()
            }, {
                view.hideLoading()
                view.toast("删除课本失败")
            })
    }

    override fun onBookClick(book: ReadingBookMainAdapter.ReadingBookItem) {
        // Nothing happens without a context, and book types other than 1 and 2 are ignored.
        context ?: return
        val bean = book.getBook() ?: return
        if (bean.type == 2) {
            CommonRepository.getInstance().trackEvent("readbook_click_free")
            FingerReaderStageActivity.start(context, bean.originId)
            return
        } else if (bean.type == 1) {
            openPaidBook(bean)
        }
    }

    private fun openPaidBook(bean: ReadingBookBean) {
        // The SDK lookup id is the user id, falling back to the source channel and then to an
        // empty string. Guests always use the fallbacks.
        val userId = if (AppLike.instance.isGuest) {
            AppLike.instance.getSourceChannel() ?: ""
        } else {
            AppLike.instance.userId ?: AppLike.instance.getSourceChannel() ?: ""
        }
        CommonRepository.getInstance().trackEvent("readbook_click_pay")
        view.showLoading()
        PRSDKManager.getInstance()
            .getBookItemById(userId, bean.originId.toString(), object : ReqCallBack<BookList.TextbooksBean> {
                override fun onReqSuccess(textbook: BookList.TextbooksBean?) {
                    view.hideLoading()
                    // Purchase state comes from the SDK's hasBuy, checked after the lookup. An
                    // unbought book opens the purchase page whatever the lookup returned, and a
                    // bought book with a null textbook only hides the loading indicator.
                    if (!PRSDKManager.getInstance().hasBuy(bean.originId.toString())) {
                        openBookUrl(bean.originId.toString())
                        return
                    }
                    if (textbook != null) {
                        openTextbook(textbook)
                    }
                }

                override fun onReqFailed(errCode: Int, errText: String?) {
                    view.hideLoading()
                    view.toast("获取书籍信息失败")
                }
            })
    }

    fun openTextbook(textBook: BookList.TextbooksBean) {
        view.toast("你已进入人教社课本点读专区~")
        // The view is cast to ReadingBookMainActivity, which opens the book.
        PRViewManager.getInstance().openBook((view as ReadingBookMainActivity), textBook, false)
    }

    fun openBookUrl(bookId: String) {
        val url = WebUrls.buildSelectDianduBookUrl(bookId)
        BrowserActivity.launch(context, url, null)
    }

    /**
     * Runs on the main thread. It inserts at the front so the footer stays last, and it adds the
     * footer when the list was empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookAdded(event: ReadingBookAddEvent) {
        if (bookItems.size > 0) {
            bookItems.add(0, ReadingBookMainAdapter.ReadingBookItem(book = event.book))
        } else {
            bookItems.add(ReadingBookMainAdapter.ReadingBookItem(book = event.book))
            bookItems.add(ReadingBookMainAdapter.ReadingBookItem(true))
        }
        view.refreshList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookBought(event: PaySuccessNotify) {
        // Only payment notifications of type 2 trigger a resync of orders followed by a full
        // reload.
        if (event.type == 2) {
            syncOrders()
            loadBooks()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSdkEvent(event: SdkEvent) {
        // Only SDK events of type 8 show the trial-mode prompt, on the activity carried by the
        // event. The buy button tracks the click, opens the purchase page for that book and
        // finishes the activity.
        if (event.eventType == 8) {
            val activity = event.activity ?: return
            val dialog = AppDialog(activity)
            dialog.setMessage("当前为体验模式，购买后使用完整功能")
            dialog.setLeftButton("取消", null)
            dialog.setRightButton("立即购买", View.OnClickListener {
                CommonRepository.getInstance().trackEvent("readbook_bullet_box2_click_buy")
                openBookUrl(event.bookId)
                activity.finish()
            })
            dialog.show()
        }
    }
}

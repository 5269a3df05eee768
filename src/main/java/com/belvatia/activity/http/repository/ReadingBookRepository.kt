/*
 * Wraps FingerReaderApi calls for reading books, coupons and finger-reader content. Every public
 * method subscribes to an Rx stream through observeOnUI with the caller's LifecycleOwner. A
 * private Consumer adapts each response for the success lambda, and errors go to handleError with
 * the error lambda. Guest status, grade and selected stage are read from AppLike.instance on each
 * call, so the guest flag decides both whether coupons load and which level the book list asks
 * for. Where a response carries nothing the caller needs, the success lambda takes no arguments.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.FingerReaderBean
import com.belvatia.activity.data.model.FlatFingerReaderBean
import com.belvatia.activity.data.model.ReadingBookBean
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.data.model.UserReadingBookBean
import com.belvatia.activity.network.api.FingerReaderApi
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.utils.SemesterUtils
import io.reactivex.functions.Consumer

class ReadingBookRepository : BaseRepository<FingerReaderApi>() {

    /**
     * One shared repository, built lazily on first access to instance.
     */
    companion object {
        val instance: ReadingBookRepository by lazy {
            ReadingBookRepository()
        }
    }

    fun loadCoupons(
        lifecycleOwner: LifecycleOwner,
        success: (List<ReadingBookCouponBean.Data>) -> Unit,
        error: (ApiException) -> Unit) {
        // Guests are not asked for coupons
        if (AppLike.instance.isGuest) {
            return
        }
        api.getMyTickets().observeOnUI(lifecycleOwner)
            .subscribe(ReadingBookCouponSuccess(success), { handleError(error, it) })
    }

    fun loadReadingBookList(
        lifecycleOwner: LifecycleOwner,
        success: (List<ReadingBookBean>) -> Unit,
        error: (ApiException) -> Unit) {
        // Guests have no grade of their own, so the stage they selected stands in. For example, a
        // guest with selectedStage 2 requests level 2 whatever grade holds.
        val gradeOrStage = if (AppLike.instance.isGuest) {
            AppLike.instance.selectedStage
        } else {
            AppLike.instance.grade
        }
        // The current semester is sent with the level, so the list can change between semesters
        // for the same user.
        val semesterNumber = SemesterUtils.getSemesterNumber()
        api.getMyBook(gradeOrStage, semesterNumber).observeOnUI(lifecycleOwner)
            .subscribe(ReadingBookListSuccess(success), { handleError(error, it) })
    }

    /**
     * Calls a different endpoint than loadReadingBookList, but both responses are unwrapped the
     * same way, to bean.data.
     */
    fun loadReadingBookPage(
        lifecycleOwner: LifecycleOwner,
        firstId: Int,
        secondId: Int,
        success: (List<ReadingBookBean>) -> Unit,
        error: (ApiException) -> Unit) {
        api.getBookList(firstId, secondId).observeOnUI(lifecycleOwner)
            .subscribe(ReadingBookPageSuccess(success), { handleError(error, it) })
    }

    fun submitReadingBook(
        lifecycleOwner: LifecycleOwner,
        firstId: Int,
        secondId: Int,
        success: () -> Unit,
        error: (ApiException) -> Unit) {
        api.addBook(firstId, secondId).observeOnUI(lifecycleOwner)
            .subscribe(ReadingBookSubmitSuccess(success), { handleError(error, it) })
    }

    /**
     * Sends the id to deleteMyBook. The response body is ignored, and success only signals that
     * the call completed.
     */
    fun confirmReadingBook(
        lifecycleOwner: LifecycleOwner,
        id: Int,
        success: () -> Unit,
        error: (ApiException) -> Unit) {
        api.deleteMyBook(id).observeOnUI(lifecycleOwner)
            .subscribe(ReadingBookConfirmSuccess(success), { handleError(error, it) })
    }

    /**
     * The caller supplies map, which turns the nested FingerReaderBean into the flat form before
     * success receives it.
     */
    fun loadFingerReader(
        lifecycleOwner: LifecycleOwner,
        id: String,
        map: (FingerReaderBean) -> FlatFingerReaderBean,
        success: (FlatFingerReaderBean) -> Unit,
        error: (ApiException) -> Unit) {
        api.getCollationBook(id).observeOnUI(lifecycleOwner)
            .subscribe(FingerReaderMapSuccess(success, map), { handleError(error, it) })
    }

    private class ReadingBookCouponSuccess(private val success: (List<ReadingBookCouponBean.Data>) -> Unit) : Consumer<ReadingBookCouponBean> {
        /**
         * A null data field becomes an empty list, so success always gets a list and never null.
         */
        override fun accept(bean: ReadingBookCouponBean) = success(bean.data ?: emptyList())
    }

    private class ReadingBookListSuccess(private val success: (List<ReadingBookBean>) -> Unit) : Consumer<UserReadingBookBean> {
        override fun accept(bean: UserReadingBookBean) = success(bean.data)
    }

    private class ReadingBookPageSuccess(private val success: (List<ReadingBookBean>) -> Unit) : Consumer<UserReadingBookBean> {
        override fun accept(bean: UserReadingBookBean) = success(bean.data)
    }

    /**
     * The BaseBean content is dropped, so any payload or status message in the response is not
     * passed on.
     */
    private class ReadingBookSubmitSuccess(private val success: () -> Unit) : Consumer<BaseBean> {
        override fun accept(bean: BaseBean) = success()
    }

    private class ReadingBookConfirmSuccess(private val success: () -> Unit) : Consumer<BaseBean> {
        override fun accept(bean: BaseBean) = success()
    }

    /**
     * map runs inside accept, on the same path as success. An exception thrown by map stops
     * success from being called.
     */
    private class FingerReaderMapSuccess(
        private val success: (FlatFingerReaderBean) -> Unit,
        private val map: (FingerReaderBean) -> FlatFingerReaderBean) : Consumer<FingerReaderBean> {
        override fun accept(bean: FingerReaderBean) = success(map(bean))
    }
}

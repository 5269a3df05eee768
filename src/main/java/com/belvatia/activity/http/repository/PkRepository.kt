/*
 * Wraps the PK feature's network calls on PkApi in two styles: suspend functions hand each call to
 * the inherited request helper and return a Resource, while callback methods subscribe to the
 * API's Rx streams through observeOnUI with the given LifecycleOwner. On the callback path, small
 * Consumer classes unwrap each response body before invoking success, and every failure goes
 * through handleError to the error callback. One shared instance is reached through getInstance.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.PkHintCardRecordBean
import com.belvatia.activity.data.model.PkHintCardTipBean
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestionsBean
import com.belvatia.activity.data.model.PkRecordBean
import com.belvatia.activity.data.model.PkRecordTipBean
import com.belvatia.activity.data.model.PkUploadBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.PkApi
import com.belvatia.activity.observeOnUI
import io.reactivex.functions.Consumer

class PkRepository : BaseRepository<PkApi>() {
    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls to getInstance
         * still create only one repository.
         */
        private val instanceLazy = lazy {
            PkRepository()
        }

        fun getInstance(): PkRepository {
            return instanceLazy.value
        }
    }

    /**
     * The grade is passed straight to the API, and the outcome comes back wrapped in a Resource by
     * request.
     */
    suspend fun getPkHomePage(grade: Int): com.belvatia.activity.data.model.Resource<PkHomeBean> {
        return request {
            api.getPkHome(grade)
        }
    }

    suspend fun getPkOpponentInfo(grade: Int): com.belvatia.activity.data.model.Resource<PkOpponentInfoBean> {
        return request {
            api.getPkOpponent(grade)
        }
    }
    
    suspend fun getPkRecords(page: Int): com.belvatia.activity.data.model.Resource<PkRecordBean> {
        return request {
            api.getPkRecord(page)
        }
    }

    /**
     * Unlike the suspend methods, results arrive through callbacks, and success receives only the
     * inner data of the response.
     */
    fun observeHintCardTip(lifecycleOwner: LifecycleOwner, success: (data: PkHintCardTipBean.Data) -> Unit, error: (t: ApiException) -> Unit) {
        api.getPkHintCardTip().observeOnUI(lifecycleOwner).subscribe(HintCardTipConsumer(success), Consumer<Throwable> { e ->
            handleError(error, e)
        })
    }

    suspend fun getPkQuestions(bookId: Int): com.belvatia.activity.data.model.Resource<PkQuestionsBean> {
        return request {
            api.getPkQuestions(bookId)
        }
    }

    fun observeHintCardRecords(lifecycleOwner: LifecycleOwner, grade: Int, success: (totalPage: Int, records: List<PkHintCardRecordBean.CardRecord>) -> Unit, error: (t: ApiException) -> Unit) {
        api.getPkHintCardRecord(grade).observeOnUI(lifecycleOwner).subscribe(HintCardRecordConsumer(success), Consumer<Throwable> { e ->
            handleError(error, e)
        })
    }

    fun observeAuthenticatedAction(lifecycleOwner: LifecycleOwner, success: () -> Unit, error: (t: ApiException) -> Unit) {
        // Guests never reach the network: the error callback is invoked right away with an
        // ApiException built from code 10004.
        if (AppLike.instance.isGuest) {
            handleError(error, ApiException(10004))
            return
        }
        // A null userId is sent as the string "-1" rather than skipping the call.
        api.useHintCard(AppLike.instance.userId ?: "-1").observeOnUI(lifecycleOwner).subscribe(BaseSuccessConsumer(success), Consumer<Throwable> { e ->
            handleError(error, e)
        })
    }

    /**
     * All counts and the record string are forwarded unchanged, and success receives only the
     * recordId from the upload response.
     */
    fun uploadPkRecord(lifecycleOwner: LifecycleOwner, opponentId: Int, grade: Int, playCount: Long, selfCorrectCount: Int, opponentCorrectCount: Int, record: String, success: (id: Int) -> Unit, error: (t: ApiException) -> Unit) {
        api.postPkRecord(opponentId, grade, playCount, selfCorrectCount, opponentCorrectCount, record).observeOnUI(lifecycleOwner).subscribe(UploadRecordConsumer(success), Consumer<Throwable> { e ->
            handleError(error, e)
        })
    }

    suspend fun getPkRecordInfo(): com.belvatia.activity.data.model.Resource<PkRecordTipBean> {
        return request { api.getPkRecordTip() }
    }

    /**
     * Adapts a plain Kotlin lambda to Rx's Consumer by passing on only the nested data object.
     */
    class HintCardTipConsumer(private val success: (data: PkHintCardTipBean.Data) -> Unit): Consumer<PkHintCardTipBean> {
        override fun accept(t: PkHintCardTipBean) {
            success(t.data)
        }
    }
    
    /**
     * Splits the response's data into its totalPage and records before calling success.
     */
    class HintCardRecordConsumer(private val success: (totalPage: Int, records: List<PkHintCardRecordBean.CardRecord>) -> Unit) : 
        Consumer<PkHintCardRecordBean> {
        override fun accept(t: PkHintCardRecordBean) {
            success(t.data.totalPage, t.data.records)
        }

    }
    
    class UploadRecordConsumer(private val success: (id: Int) -> Unit) : Consumer<PkUploadBean> {
        override fun accept(t: PkUploadBean) {
            success(t.data.recordId)
        }

    }

    /**
     * The body's contents are ignored, so any emitted BaseBean counts as success.
     */
    class BaseSuccessConsumer(private val success: () -> Unit) : Consumer<BaseBean> {
        override fun accept(t: BaseBean) {
            success()
        }
    }
}

/*
 * Loads literacy catalog units, character word lists and single word details from LiteracyApi
 * through a lazily created singleton. The two catalog methods return the raw Observable, so the
 * caller subscribes and handles threading. The word list and detail methods subscribe themselves:
 * each response first goes to the caller's `next` consumer via doOnNext, then to a private
 * consumer that unwraps `data` into `success`, while any Throwable goes to handleError together
 * with the `error` callback. Only the detail call returns its Disposable, so only that request can
 * be cancelled by the caller.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.model.CharacterWordDetail
import com.belvatia.activity.data.model.IndexCharacterWordsBean
import com.belvatia.activity.data.model.IndexCommonUnitBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.LiteracyApi
import com.belvatia.activity.observeOnUI
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class CharacterRepository private constructor() : BaseRepository<LiteracyApi>() {

    fun loadSubjectUnits(subjectID: Int): Observable<IndexCommonUnitBean> {
        // The fixed 1 and 10 fill the first two parameters and subjectID the third, with the other
        // filters null; loadSectionUnits differs only by putting sectionId in the fourth slot.
        return api.getSpecialPracticeBookCatalog(1, 10, subjectID, null, null, null)
    }

    fun loadSectionUnits(sectionId: Int): Observable<IndexCommonUnitBean> {
        return api.getSpecialPracticeBookCatalog(1, 10, null, sectionId, null, null)
    }

    fun loadSubjectWords(
        lifecycleOwner: LifecycleOwner,
        subjectID: Int,
        next: Consumer<IndexCharacterWordsBean>,
        success: (IndexCharacterWordsBean.Data) -> Unit,
        error: (ApiException) -> Unit
    ) {
        // Because doOnNext runs before subscribe's consumer, `next` sees the whole bean before
        // `success` receives just its data.
        val request: Observable<IndexCharacterWordsBean> = api.getLiteracyQuestions(subjectID).doOnNext(next)
        // No Disposable is returned here, so observeOnUI with lifecycleOwner is the only link
        // between this subscription and the caller's lifecycle.
        request.observeOnUI(lifecycleOwner).subscribe(SubjectWordsConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    fun loadSectionWords(
        lifecycleOwner: LifecycleOwner,
        sectionId: Long,
        next: Consumer<IndexCharacterWordsBean>,
        success: (IndexCharacterWordsBean.Data) -> Unit,
        error: (ApiException) -> Unit
    ) {
        // sectionId is a Long here while loadSectionUnits takes an Int.
        val request: Observable<IndexCharacterWordsBean> = api.getSpecialPracticeBookLiteracy(sectionId).doOnNext(next)
        request.observeOnUI(lifecycleOwner).subscribe(SectionWordsConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    fun loadCharacterWordDetail(
            characterWordId: Long,
            next: Consumer<CharacterWordDetail>,
            success: (CharacterWordDetail.Data) -> Unit,
            error: (ApiException) -> Unit
    ): Disposable {
        return api.getLiteracyData(characterWordId)
                .delay(300L, TimeUnit.MILLISECONDS)
                .doOnNext(next)
                .applyUISchedulers()
                .subscribe(CharacterWordDetailConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    companion object {
        /**
         * The private constructor plus by lazy means every caller shares this one instance,
         * created on first access.
         */
        val instance: CharacterRepository by lazy {
            CharacterRepository()
        }
    }

    private class SubjectWordsConsumer(private val success: (IndexCharacterWordsBean.Data) -> Unit) :
        Consumer<IndexCharacterWordsBean> {
        override fun accept(bean: IndexCharacterWordsBean) {
            success.invoke(bean.data)
        }
    }

    private class SectionWordsConsumer(private val success: (IndexCharacterWordsBean.Data) -> Unit) :
            Consumer<IndexCharacterWordsBean> {
        override fun accept(bean: IndexCharacterWordsBean) {
            success.invoke(bean.data)
        }
    }

    private class CharacterWordDetailConsumer(private val success: (CharacterWordDetail.Data) -> Unit) :
            Consumer<CharacterWordDetail> {
        override fun accept(detail: CharacterWordDetail) {
            success(detail.data)
        }
    }
}

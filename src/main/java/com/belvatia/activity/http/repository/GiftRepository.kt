/*
 * Fetches the gift wish list for the user's grade and uploads the gifts the user picked, using one
 * shared repository instance. Loading delivers results on the UI thread, tied to a lifecycle
 * owner. Syncing first caches the selection locally and marks the wish-list guide done, then posts
 * the gift IDs. Both paths pass failures to handleError.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.config.mmkv.MmkvStore
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.network.api.ScholarshipApi
import com.belvatia.activity.observeOnUI
import io.reactivex.Observable

class GiftRepository : BaseRepository<ScholarshipApi>() {

    companion object {

        /**
         * Kotlin's default lazy mode is synchronized, so only one instance is ever built, on first
         * access.
         */
        private val lazyInstance: Lazy<GiftRepository> = lazy { GiftRepository() }

        val instance: GiftRepository
            get() = lazyInstance.value

    }

    fun loadWishList(
        lifecycleOwner: LifecycleOwner,
        success: (ArrayList<WishListBean.Data>) -> Unit,
        error: (ApiException) -> Unit
    ) {
        val grade = if (AppLike.instance.isGuest)
            AppLike.instance.selectedStage
        else
            AppLike.instance.grade

        // A grade of -1 is sent as 1; for example, a guest whose selectedStage is -1 requests
        // grade 1.
        api.getGiftList(if (grade == -1) 1 else grade)
            .observeOnUI(lifecycleOwner)
            .subscribe({
                success(it.data)
            }, {
                handleError(error, it)
            })
    }

    fun syncWishList(
        selectedGifts: List<WishListBean.Data>,
        success: (Boolean) -> Unit,
        error: (ApiException) -> Unit
    ) {
        Observable.create<String> {
            MmkvStore
                .getInstance(AppLike.instance)
                .put(
                    "local_wish_list_cache",
                    if (selectedGifts.isNullOrEmpty())
                        "null"
                    else Gson().toJson(selectedGifts)
                )
            MmkvPreferences.setGuideWishListDone(true)

            // If the selection is empty, the literal "null" is cached and [] is sent; ids 3 and 7
            // become ["3","7"].
            val wishList = if (selectedGifts.isNullOrEmpty())
                Gson().toJson(ArrayList<String>())
            else Gson().toJson(selectedGifts.map { data -> data.giftId.toString() })

            it.onNext(wishList)
            it.onComplete()
        }.flatMap {
            // flatMap starts the upload only after the cache write and the emitted JSON.
            api.addWantList(it)
        }.applyIOSchedulers()
            .subscribe({
                // The caller gets only the response status flag, not the list.
                success(it.status)
            }, {
                handleError(error, it)
            })
    }

}

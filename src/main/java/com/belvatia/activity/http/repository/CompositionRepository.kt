/*
 * Wraps composition API calls and hands the results back as Resource values. The three suspend
 * methods return the Resource from request unchanged. The callback methods start a coroutine from
 * the given LifecycleOwner and pass the Resource on to either the error or the success callback.
 * One shared instance is created lazily in the companion object.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.CompositionDetail
import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.data.model.CompositionListData
import com.belvatia.activity.data.model.MaterialCompositionDetail
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.Main
import com.belvatia.activity.network.api.CompositionApi
import kotlinx.coroutines.launch

class CompositionRepository: BaseRepository<CompositionApi>() {

    suspend fun getCompositionHomePage(): Resource<CompositionHomeBean> = request { api.getWritingIndex() }

    suspend fun getMaterialCompositionDetailPage(id: Int): Resource<MaterialCompositionDetail> = request { api.getWritingMaterialInfo(id) }

    suspend fun getCompositionDetailAsync(id: Int): Resource<CompositionDetail> = request { api.getWritingInfo(id) }

    /**
     * Requests pages of 20 items. Success runs only when the response carries non-null data, so a
     * result with neither an exception nor data calls neither callback.
     */
    fun getCompositions(lifecycleOwner: LifecycleOwner, grade: String, page: Int, success: (CompositionListData) -> Unit, error: (ApiException) -> Unit) {
        lifecycleOwner.Main().launch {
            val it = request { api.getWritingList(grade, 20, page) }
            if (it.exception != null) {
                error(it.exception ?: throw NullPointerException())
            } else {
                it.value?.data?.let(success)
            }
        }
    }

    /**
     * Follows the same flow as getCompositions, but search pages hold 10 items.
     */
    fun searchCompositions(lifecycleOwner: LifecycleOwner, key: String, page: Int, success: (CompositionListData) -> Unit, error: (ApiException) -> Unit) {
        lifecycleOwner.Main().launch {
            val it = request { api.searchWritingList(key, 10, page) }
            if (it.exception != null) {
                error(it.exception ?: throw NullPointerException())
            } else {
                it.value?.data?.let(success)
            }
        }
    }

    /**
     * Filters by the material key, with pages of 20 items.
     */
    fun getCompositionByMaterial(lifecycleOwner: LifecycleOwner, key: String, page: Int, success: (CompositionListData) -> Unit, error: (ApiException) -> Unit) {
        lifecycleOwner.Main().launch {
            val it = request { api.getWritingMaterialList(key, 20, page) }
            if (it.exception != null) {
                error(it.exception ?: throw NullPointerException())
            } else {
                it.value?.data?.let(success)
            }
        }
    }

    companion object {
        /**
         * lazy builds the instance on first access, using its default synchronized initialization.
         */
        val instance by lazy { CompositionRepository() }
    }
}

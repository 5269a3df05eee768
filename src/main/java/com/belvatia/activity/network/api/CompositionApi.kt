/*
 * Declares the writing and writing-material endpoints as suspend Retrofit calls. Each returns a
 * Response whose status and body the caller must check, because an HTTP error status comes back as
 * a Response rather than as an exception. The list endpoints page with page and page_count.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.CompositionDetail
import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.data.model.CompositionListBean
import com.belvatia.activity.data.model.MaterialCompositionDetail

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * getWritingList and searchWritingList call the same path and differ only in sending grade or
 * key_word. The two info calls take an Int writing_id but parse into different result types.
 */
interface CompositionApi {

    @GET("/api/app_client/special_practice/get_writing_material_list")
    suspend fun getWritingMaterialList(
        @Query("type_id") typeId: String,
        @Query("page_count") pageCount: Int,
        @Query("page") page: Int
    ): Response<CompositionListBean>?

    @GET("/api/app_client/special_practice/get_writing_list")
    suspend fun getWritingList(
        @Query("grade") grade: String,
        @Query("page_count") pageCount: Int,
        @Query("page") page: Int
    ): Response<CompositionListBean>?

    @GET("/api/app_client/special_practice/get_writing_index")
    suspend fun getWritingIndex(): Response<CompositionHomeBean>?

    @GET("/api/app_client/special_practice/get_writing_info")
    suspend fun getWritingInfo(
        @Query("writing_id") writingId: Int
    ): Response<CompositionDetail>?

    @GET("/api/app_client/special_practice/get_writing_list")
    suspend fun searchWritingList(
        @Query("key_word") keyWord: String,
        @Query("page_count") pageCount: Int,
        @Query("page") page: Int
    ): Response<CompositionListBean>?

    @GET("/api/app_client/special_practice/get_writing_material_info")
    suspend fun getWritingMaterialInfo(
        @Query("writing_id") writingId: Int
    ): Response<MaterialCompositionDetail>?
}

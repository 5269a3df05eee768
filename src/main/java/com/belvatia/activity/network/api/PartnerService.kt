/*
 * Declares two suspend GET endpoints for partner enrollment info and poster data; callers get a
 * Response and must check its success and body themselves.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.AdmissionsMemberBean
import com.belvatia.activity.data.model.PartnerDetailsBean
import retrofit2.Response
import retrofit2.http.GET

interface PartnerService {

    /**
     * 合伙人招生信息
     */
    @GET("/api/app_client/user/enroll_partner_user_info")
    suspend fun getPartnerUserInfo(): Response<AdmissionsMemberBean>

    /**
     * 机构合伙人海报
     */
    @GET("/api/app_client/user/enroll_partner_poster")
    suspend fun getPartnerPoster(): Response<PartnerDetailsBean>
}

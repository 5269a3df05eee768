/*
 * Fetches the partner poster and the partner's user information as suspend calls. Each goes
 * through BaseRepository.request, so an HTTP error, a false status or an exception comes back as a
 * failed Resource and is not thrown.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.AdmissionsMemberBean
import com.belvatia.activity.data.model.PartnerDetailsBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.network.api.PartnerService

class AdmissionsRepository : BaseRepository<PartnerService>() {

    companion object {

        /**
         * Created on first access and shared afterwards. Java callers see getInstance as
         * sharedInstance.
         */
        val instance by lazy { AdmissionsRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    suspend fun getPartnerDetails(): Resource<PartnerDetailsBean> = request {
        api.getPartnerPoster()
    }

    suspend fun getAdmissionsMembers(): Resource<AdmissionsMemberBean> = request {
        api.getPartnerUserInfo()
    }
}

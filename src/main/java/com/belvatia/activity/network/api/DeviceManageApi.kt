/*
 * Checks whether the device management entrance is available, lists logged-in devices and deletes
 * one device's data, each as a suspend Retrofit call returning a nullable Response.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.ActiveDevicesBean
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DeviceManageEntranceBean

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface DeviceManageApi {

    /**
     * HTTP error statuses come back inside the Response rather than as exceptions, so callers
     * check isSuccessful.
     */
    @GET("/api/app_client/launch/check_device_entrance_status")
    suspend fun checkDeviceEntranceStatus(): Response<DeviceManageEntranceBean>?

    /*获取已登录设备列表*/
    @GET("/api/app_client/launch/get_device_list")
    suspend fun getDeviceList(): Response<ActiveDevicesBean>?

    @FormUrlEncoded
    @POST("/api/app_client/launch/delete_device_data")
    suspend fun deleteDeviceData(@Field("delete_device") deleteDevice: String): Response<BaseBean>?

}

/*
 * Gson response model for a device list: the JSON data object holds device_list, and each entry
 * gives phone_model, time, device_id and isSelf.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ActiveDevicesBean(var data: Data): BaseBean(){
    data class Data(@SerializedName("device_list") var devices: ArrayList<Device>)
    data class Device(@SerializedName("phone_model") var model: String,
                      var time: String,
                      @SerializedName("device_id") var deviceId: String,
                      var isSelf: Boolean)
}

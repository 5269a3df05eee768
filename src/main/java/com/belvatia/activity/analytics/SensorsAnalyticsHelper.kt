/*
 * Wraps the Sensors analytics SDK in a single object. init starts the SDK, binds the user identity
 * and registers super properties that go with every later event. The other methods track events,
 * or update those properties and the user profile as login, VIP and grade state change. User data
 * is read from AppLike.instance, so its fields must be ready before init runs. The public methods
 * catch and print exceptions, except trackRegister, trackLogin and updateGradeProperties, which
 * let them reach the caller.
 */
package com.belvatia.activity.analytics

import com.belvatia.activity.config.ServerSetting
import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import com.gyf.immersionbar.SupportRequestBarManagerFragment
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.utils.GradeUtils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date

object SensorsAnalyticsHelper {

    /**
     * 初始化
     */
    fun init(application: Application) {
        // The whole setup sits in one try, so an exception at any step skips every later step and
        // is only printed.
        try {

            /**
             * SensorsData 纯数据接收地址：必须
             */
            val SA_SERVER_URL_DEBUG = ServerSetting.url("http://203.0.113.10:8106/sa?project=default")

            val SA_SERVER_URL = SA_SERVER_URL_DEBUG

            // The SDK is started first so that the sharedInstance calls below act on the
            // configured instance.
            val saConfigOptions = SAConfigOptions(SA_SERVER_URL)
                    .setAutoTrackEventType(3)
                    .enableLog(true)


            SensorsDataAPI.startWithConfigOptions(application, saConfigOptions)

            //设置用户登录
            SensorsDataAPI.sharedInstance().identify(AppLike.instance.userName)

            // Guests never enter this block. For a logged-in user, logout followed by login with
            // userId rebinds the login id. The MmkvPreferences flag is then set so later launches
            // skip the block while it stays true.
            if (!AppLike.instance.isGuest && !MmkvPreferences.isFixSensors51210) {

                SensorsDataAPI.sharedInstance().logout()
                SensorsDataAPI.sharedInstance().login(AppLike.instance.userId)

                MmkvPreferences.isFixSensors51210 = true

            }

            val properties = JSONObject()
            properties.put("platform_type", "Android")
            properties.put("product_name", "学宝app")
            properties.put("is_vip", AppLike.instance.isVip)
            properties.put("is_login_app", !AppLike.instance.isGuest)
            // Guests report the grade name of selectedStage and logged-in users that of grade;
            // updateGradeProperties and setFirstGradeProfile repeat the same choice.
            properties.put("grade", GradeUtils.getGradeName(if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade))
            /**
             * 设置公共事件属性，每次发事件都会传送这些属性
             */
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties)

            val profileProperties = JSONObject()
            // A null channel falls back to "xxb", and profileSet overwrites this value on every
            // start.
            profileProperties.put("package_channel", AppLike.instance.getAppChannel() ?: "xxb")
            SensorsDataAPI.sharedInstance().profileSet(profileProperties)
            setFirstGradeProfile()

            /**
             * 设置自动追踪fragment
             */
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
            // Glide and ImmersionBar attach their own helper fragments; listing them here keeps
            // them out of the automatic fragment page-view events.
            val ignoreAutoTrackFragments = ArrayList<Class<*>>()
            ignoreAutoTrackFragments.add(SupportRequestBarManagerFragment::class.java)
            ignoreAutoTrackFragments.add(com.bumptech.glide.manager.SupportRequestManagerFragment::class.java)
            SensorsDataAPI.sharedInstance().ignoreAutoTrackFragments(ignoreAutoTrackFragments)
        } catch ( e: Exception) {
            e.printStackTrace()
        }
    }

    fun setImeiProfile() {
        try {
            val jso = JSONObject()
            // profileSet replaces any earlier imei value on the profile on each call.
            jso.put("imei", AppLike.instance.getDeviceId2())
            SensorsDataAPI.sharedInstance().profileSet(jso)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 追踪app 安装
     */
    fun trackAppInstall() {
        try {
            /**
             * 追踪 AppInstall（激活）事件，附带包的渠道属性。
             */
            val jsonObject = JSONObject()
            // The channel gets the same "xxb" fallback as in init.
            jsonObject.put("package_channel", AppLike.instance.getAppChannel() ?: "xxb")
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", jsonObject)
        } catch ( e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("NewApi")
    fun trackFirstLaunch() {
        try {
            val firstJo = JSONObject()
            // Two records are written: an XXBInstallation event flagged as first time, then
            // profile fields set with profileSetOnce, so a repeat call keeps the first stored
            // times and channel.
            firstJo.put("\$is_first_time", true)
            SensorsDataAPI.sharedInstance().track("XXBInstallation", firstJo)

            val jo = JSONObject()
            jo.put("\$first_visit_time", Date())

            // There is no fallback here; with a null channel, org.json put removes the key, so
            // first_channel is left out.
            jo.put("first_channel", AppLike.instance.getAppChannel())

            jo.put("first_activate_time", Date())

            SensorsDataAPI.sharedInstance().profileSetOnce(jo)

            // The extra AppInstall tracking happens only below API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                trackAppInstall()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun resetVipProperties() {
        try {
            val properties = JSONObject()
            // Only these two super properties are overwritten with false; grade, vip_length and
            // the others stay registered.
            properties.put("is_vip", false)
            properties.put("is_login_app", false)
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun trackRegister(telephone: String?, registerType: String, userId: String?) {
        // There is no try here, so SDK or JSON errors reach the caller, and a null telephone makes
        // put drop the key.
        val properties = JSONObject()
        properties.put("telephone", telephone)
        properties.put("register_type", registerType)
        // The event is tracked before login(userId), so it is sent under the identity in effect
        // before the switch; is_login_app then becomes true for every later event.
        SensorsDataAPI.sharedInstance().track("register_success", properties)
        val jsonObject = JSONObject()
        jsonObject.put("is_login_app", true)
        SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject)
        SensorsDataAPI.sharedInstance().login(userId)
    }

    /**
     * properties may be null, in which case the event carries no event-specific properties.
     */
    fun trackEvent(eventName: String, properties: JSONObject? = null) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch ( e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Call this after the grade or selected stage changes. The grade super property is replaced,
     * while the profileSetOnce in setFirstGradeProfile leaves an existing profile grade and
     * first_grade_set_time unchanged.
     */
    fun updateGradeProperties () {
        val properties = JSONObject()
        properties.put("grade", GradeUtils.getGradeName(if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade))
        /**
         * 设置公共事件属性，每次发事件都会传送这些属性
         */
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
        setFirstGradeProfile()
    }

    /**
     * profileSetOnce writes only fields not yet on the profile, so the first grade and its time
     * survive later calls from init and updateGradeProperties.
     */
    private fun setFirstGradeProfile () {
        val profileProperties = JSONObject()
        profileProperties.put("grade", GradeUtils.getGradeName(if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade))
        profileProperties.put("first_grade_set_time", Date())
        SensorsDataAPI.sharedInstance().profileSetOnce(profileProperties)
    }

    fun registerVipProperties(vip: VipBean) {
        try {
            val properties = JSONObject()
            // Overwrites is_vip and adds vip_length; resetVipProperties later sets is_vip back to
            // false but leaves vip_length registered.
            properties.put("is_vip", vip.isVIP)
            properties.put("vip_length", vip.vipLength)
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Follows the same order as trackRegister, with no exception handling: event first, then
     * is_login_app true, then login(userId).
     */
    fun trackLogin(telephone: String?, loginType: String, userId: String?) {
        val properties = JSONObject()
        properties.put("telephone", telephone)
        properties.put("login_type", loginType)
        SensorsDataAPI.sharedInstance().track("login_success", properties)
        val jsonObject = JSONObject()
        jsonObject.put("is_login_app", true)
        SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject)
        SensorsDataAPI.sharedInstance().login(userId)
    }
}

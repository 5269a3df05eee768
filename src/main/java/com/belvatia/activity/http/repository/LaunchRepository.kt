/*
 * Sends app-start telemetry and manages a cached splash advertisement through the `api` inherited
 * from BaseRepository. Launch reporting runs once per process: startLaunchReport may first look up
 * an OAID asynchronously, then reportLaunchFor claims the AppLike.initialized flag before posting.
 * fetchSplashAd saves the latest ad metadata through AdUtils and downloads its image. loadSplashAd
 * later reads that metadata and file to decide whether a splash can be shown. Most network errors
 * go to empty handlers, so failures are silent.
 */
package com.belvatia.activity.http.repository

import android.os.Build
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.ImageCachePaths
import com.belvatia.activity.OaidHelper
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.filterResponse
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.config.AppConfig
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.AdUtils
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.downloader.DownloadStateListener
import com.belvatia.activity.downloader.XXBDownloader
import com.belvatia.activity.network.api.LaunchApi
import com.belvatia.activity.utils.BatteryUtils
import com.belvatia.activity.utils.EditionMapping
import com.belvatia.activity.utils.NetworkUtils
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LaunchRepository : BaseRepository<LaunchApi>() {

    companion object {

        /**
         * Created on first access; Kotlin's default lazy initialisation is synchronized, so
         * concurrent first callers share one instance.
         */
        val instance by lazy { LaunchRepository() }
    }

    fun reportTencentChannel() {
        // Proceeds only when the stored report flag equals 0, and also stops when no channel is
        // known.
        if (AppConfig.getTencentChanelReportDone() != 0) return
        val channel = AppLike.instance.getAppChannel() ?: return
        // Each marker is checked separately, and every marker found in the channel triggers one
        // conversion post when a device id is available.
        arrayOf("tencent_cpd", "tencent-cpd").forEach { 
            if (channel.contains(it)) {
                val deviceId = AppLike.instance.getDeviceId2()
                // Both handlers are empty, so the outcome of the post is never observed.
                if (deviceId != null) api.postGdtConv(deviceId).applyIOSchedulers().subscribe({}, {})
            }
        }
    }

    fun postUmengStatistics() {
        // withAccount hands over a nullable account, and no event is sent when it is null. Missing
        // text fields go out as empty strings, and VIP state goes out as "1" or "0".
        AccountUtils.instance.withAccount { 
            it?.also { account ->
                val map = hashMapOf<String, String>()
                map["H_S_Grade"] = account.gradeStr ?: ""
                map["H_S_Yuwen"] = account.chineseVersion ?: ""
                map["H_S_Shuxue"] = account.mathVersion ?: ""
                map["H_S_IsRegistered"] = "注册用户"
                map["H_S_Location"] = account.city ?: ""
                map["H_S_Yingyu"] = account.englishVersion ?: ""
                map["VIPH_S_IsVIP"] = if (account.isVip) "1" else "0"
                MobclickAgent.onEvent(AppLike.instance, "H_S_DailyUser", map)
            }
        }
    }

    fun postUserLaunch() {
        AccountUtils.instance.withAccount {
            it?.also { account ->
                val isVip = if (account.isVip) 1 else 0
                val grade = account.gradeInt
                val chineseVersion = EditionMapping.getChineseEditionCode(account.chineseVersion)
                val mathVersion = EditionMapping.getEnglishEditionCode(account.mathVersion)
                val englishVersion = EditionMapping.getNewStartPointCode(account.englishVersion)
                val city = account.city ?: "未知"
                val channel = AppLike.instance.getAppChannel() ?: "UnKnown"
                api.postLaunchLog(
                    1,
                    isVip,
                    grade,
                    chineseVersion,
                    mathVersion,
                    englishVersion,
                    city,
                    channel
                ).applyIOSchedulers().filterResponse(true).subscribe({ }, { })
            }
        }
    }

    fun fetchSplashAd() {
        // Only a body with a true status changes the cache. With hasImage true and data present,
        // the ad is refreshed; with hasImage false or null, the cache is cleared; a false status
        // leaves everything unchanged.
        api.getSplashScreen().applyIOSchedulers().filterResponse(true).subscribe({ result ->
            result.response()?.also { response ->
                response.body()?.also { bean ->
                    if (bean.status) {
                        if (bean.hasImage == true) {
                            bean.data?.also { data ->
                                val oldData = AdUtils.instance.getAdData()
                                AdUtils.instance.saveAdData(data)
                                // Same image already downloaded, nothing to fetch
                                if (oldData != null && oldData.imgUrl != null && oldData.imgUrl == data.imgUrl && File(ImageCachePaths.getSplashPath()).exists()) {
                                    return@subscribe
                                }
                                val cacheDirectory = File(ImageCachePaths.getCacheDir())
                                // The image is written as splash.jpg in the cache directory; only
                                // cancellation and failure are acted on.
                                XXBDownloader.get().createTask(data.imgUrl, cacheDirectory, "splash.jpg", object : DownloadStateListener() {
                                    override fun onCanceled() {
                                        // Clearing on cancel or failure stops the saved metadata
                                        // from pointing at an image that never arrived.
                                        LocalDataSource.instance.clearAdCache()
                                    }

                                    override fun onCompleted(downloadedPath: String?) {
                                    }

                                    override fun onPercent(percent: Float) {
                                    }

                                    override fun onFailed() {
                                        LocalDataSource.instance.clearAdCache()
                                    }

                                    override fun onStarted() {
                                    }

                                })
                            }
                        } else {
                            LocalDataSource.instance.clearAdCache()
                        }
                    }
                }
            }
        },{})
    }

    fun startLaunchReport(autoReport: Boolean) {
        // On API levels above 28 the OAID is requested. Lower levels, and any exception thrown
        // while setting up the helper, report without it.
        if (Build.VERSION.SDK_INT > 28) {
            try {
                val helper = OaidHelper()
                helper.setListener(object : OaidHelper.OaidListener {
                    override fun onOaidResult(success: Boolean, oaid: String?, vaid: String?, aaid: String?) {
                        // A failed lookup still reports, just with a null oaid.
                        if (success) reportLaunchFor(autoReport, oaid)
                        else reportLaunchFor(autoReport, null)
                    }

                })
                helper.init(AppLike.instance)
            } catch (e: Exception) {
                e.printStackTrace()
                reportLaunchFor(autoReport, null)
            }
        } else {
            reportLaunchFor(autoReport, null)
        }
    }

    private fun reportLaunchFor(autoReport: Boolean, oaid: String?) {
        // The flag is set before the request, so only the first call in a process posts, and later
        // calls do not retry a failed request.
        if (AppLike.instance.initialized) return
        else AppLike.instance.initialized = true
        // The device id is sent only for autoReport; otherwise, or when it is null, an empty
        // string is sent.
        val deviceId = if (autoReport) AppLike.instance.getDeviceId2() ?: "" else ""
        val channel = AppLike.instance.getAppChannel() ?: "UnKnown"
        val model = AppLike.instance.getDeviceModel() ?: "UnKnown"
        val os = "Android " + Build.VERSION.SDK_INT
        val network = if (NetworkUtils.isWifiConnected(AppLike.instance)) {
            "Wifi"
        } else {
            NetworkUtils.getNetworkType(AppLike.instance)
        }
        val batteryLevel = BatteryUtils.getBatteryLevel()
        val ischarge = if (BatteryUtils.isCharging()) 1 else 0
        api.postAppLaunchRecord(
            channel,
            deviceId,
            model,
            os,
            network,
            batteryLevel,
            ischarge,
            oaid
        ).applyIOSchedulers().filterResponse(true).subscribe({ 
            // A successful record triggers a refresh of user data.
            UserRepository.instance.refresh()
        }, { })
    }

    fun postRegisterId(registerId: String, platform: String) {
        api.postAppMessagePushInfo(registerId, platform).applyIOSchedulers().subscribe({
            // Stores the response's on flag in the notification preference.
            MmkvPreferences.isUserCloseNotification = it.data.on
        }, {})
    }

    fun loadSplashAd(lifecycleOwner: LifecycleOwner, success: (String, String) -> Unit, error: () -> Unit) {
        // Doing the work inside flatMap routes exceptions, such as a ParseException from a
        // malformed end time, to the error callback instead of throwing to the caller.
        Observable.just(true).flatMap {
            val adBean = AdUtils.instance.getAdData()
            val info = SplashAdInfo(false, "", "")
            // With no stored ad, info keeps available false and error() runs.
            if (adBean != null) {
                val endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(adBean.endTime)
                val nowTime = Date(System.currentTimeMillis()).time
                // Example: once the parsed end time has been reached, the cache is cleared and
                // available stays false, so error() runs.
                if (nowTime >= endTime.time) {
                    LocalDataSource.instance.clearAdCache()
                    info.status = false
                } else {
                    info.path = ImageCachePaths.getSplashPath()
                    // An unexpired ad still goes to error() when its image file is absent, for
                    // example while the download is pending.
                    info.available = File(ImageCachePaths.getSplashPath()).exists()
                    info.url = adBean.jumpUrl
                    info.status = true
                }
            }
            Observable.just(info)
        }.observeOnUI(lifecycleOwner).subscribe({
            // Only available decides which callback runs; status is set but not read here.
            if (it.available) success(it.path, it.url)
            else error()
        }, {
            error()
        })
    }

    @Keep
    data class SplashAdInfo(
        var available: Boolean,
        var path: String,
        var url: String
    ) : BaseBean()
}

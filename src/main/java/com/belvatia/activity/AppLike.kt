/*
 * Application class that, in the main process only, starts storage, the saved login, crash
 * reporting, analytics, the point-reading SDK, the X5 web core, customer service and other
 * libraries. It then keeps the signed-in user's profile in public fields for the rest of the app.
 * The order in onCreate matters: MMKV starts before the saved account is loaded, and the account
 * is loaded before Bugly and the customer-service SDK read userId and avatar. Device and channel
 * lookups are cached in private fields on first use. updateServerTime stores a server clock
 * sample, and resetUserState wipes the profile and its stored data, then announces the change on
 * EventBus.
 */
package com.belvatia.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.multidex.MultiDex

import com.bun.miitmdid.core.JLibrary
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.DaoManager
import com.belvatia.activity.data.db.LearnTimeDbUtils
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.image.qiyu.QiyuImageLoader
import com.belvatia.activity.notification.NotificationChannelRegistrar
import com.belvatia.activity.shareview.ShareViewUtils
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.DeviceUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.galnedor.library.jlatexmath.core.AjLatexMath
import com.meituan.android.walle.WalleChannelReader
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.velvalix.frame.diandu.PRSDKManager
import com.velvalix.frame.diandu.bean.PRConfig
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import io.reactivex.plugins.RxJavaPlugins

import org.greenrobot.eventbus.EventBus

class AppLike : Application() {

    //用户Id
    var userId: String? = null
    var isVip: Boolean = false
    var vipDays: Int = 0
    /**
     * Stays 1 when no account is stored or its gradeInt is -1, and resetUserState sets it back to
     * 1.
     */
    var grade: Int = 1
    var loginToken: String? = null
    var avatar: String? = null
    var gender: String? = null
    var userName: String? = null
    var location: String? = null
    var phone: String? = null
    var chineseVersion: String? = null
    var mathVersion: String? = null
    var engVersion: String? = null
    /**
     * Starts true, but resetUserState sets it to false.
     */
    var soundEnabled: Boolean = true
    /**
     * True when initUserData finds no stored account, and after resetUserState.
     */
    var isGuest = false
    /**
     * The -1 initializer sets the backing field directly, so only later assignments go through the
     * setter and reach MmkvPreferences.tempGrade. Those assignments need MMKV to be initialized,
     * which onCreate does before initUserData.
     */
    var selectedStage = -1
        set(value) {
            MmkvPreferences.tempGrade = value
            field = value
        }
    var isAdmin = false
    // Whether the user was ever in a camp; nothing in this version reports it, so it stays false.
    var hasJoinedCampBefore = false
    var initialized = false

    //服务器时间
    var serverTimeMillis: Long = -1L
    /**
     * Set together with serverTimeMillis in updateServerTime from the monotonic elapsedRealtime
     * clock, so time passed since the server sample can be measured even if the device clock
     * changes. Both stay -1 until a valid sample arrives.
     */
    var elapsedRealtimeMillis: Long = -1L

    //渠道
    private var appChannel: String? = null
    /**
     * Filled lazily by getAndroidId and getDeviceId2 and kept for the life of the process.
     */
    private var androidId: String? = null
    private var deviceId: String? = null

    /**
     * Holds the device UUID from DeviceUtils, filled lazily by getSourceChannel.
     */
    private var sourceChannel: String? = null

    //通过反射停止FinalizerWatchdogDaemon并放宽finalize超时
    private fun disableFinalizerWatchdog() {
        // Stops the watchdog by reading its static INSTANCE and invoking the stop method declared
        // on its superclass, all through reflection on hidden runtime classes.
        try {
            val clazz = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val m = clazz.superclass?.getDeclaredMethod("stop")
            m?.isAccessible = true
            val f = clazz.getDeclaredField("INSTANCE")
            f.isAccessible = true
            m?.invoke(f.get(null))
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }

        // Kept in a separate try, so a failure above does not skip this step. Setting
        // MAX_FINALIZE_NANOS to Long.MAX_VALUE leaves finalizers no finite timeout. Every
        // Throwable is printed and swallowed, so startup continues on runtimes without these
        // members.
        try {
            val clazz = Class.forName("java.lang.Daemons")
            val field = clazz.getDeclaredField("MAX_FINALIZE_NANOS")
            field.isAccessible = true
            field.set(null, java.lang.Long.MAX_VALUE)
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }

    private fun initBugly() {
        // The Beta settings are applied before Bugly.init, and autoCheckUpgrade is false, so no
        // upgrade check runs at startup.
        Beta.largeIconId = R.drawable.ic_launcher_big
        Beta.smallIconId = R.drawable.logo
        Beta.defaultBannerId = R.drawable.uper_news
        Beta.autoCheckUpgrade = false
        Beta.dialogFullScreen = true
        Beta.upgradeDialogLayoutId = R.layout.version_upgrade_dialog

        val strategy = CrashReport.UserStrategy(this)
        // getAppChannel never returns null, so the "UnKnown" fallback is not reached.
        strategy.setAppChannel(getAppChannel() ?: "UnKnown")
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false, strategy)

        // userId comes from initUserData, which onCreate runs first; for a guest no Bugly user id
        // is set.
        userId?.let {
            Bugly.setUserId(this, it)
        }
    }

    private fun initUserData() {
        // The DAO layer gets its context before AccountUtils reads the stored account.
        DaoManager.getInstance().setAppContext(this)
        val task = AccountUtils.instance
        val user = task.getAccount()
        user?.let {
            isAdmin = it.admin
            userId = it.userId
            isVip = it.isVip
            vipDays = it.vipDays
            // -1 means no grade was saved, and it maps to grade 1.
            grade = if (it.gradeInt != -1) it.gradeInt else 1
            loginToken = it.loginToken
            avatar = it.avatar
            gender = it.gender
            // Prefers the account name, then the third-party login name, then "Unknown".
            userName = it.userName ?: it.thirdName ?: "Unknown"
            // With a province, for example "Zhejiang" and city "Hangzhou", location becomes
            // "Zhejiang Hangzhou". With a null or empty province it is just the city.
            location = if (!it.province.isNullOrEmpty()) {
                "${it.province} ${it.city}"
            } else {
                it.city
            }
            phone = it.phone
            chineseVersion = it.chineseVersion
            mathVersion = it.mathVersion
            engVersion = it.englishVersion
        }
        // Set even when no account exists, in which case every profile field keeps its default.
        isGuest = user == null
        // Goes through the setter, which writes the same value back to tempGrade.
        selectedStage = MmkvPreferences.tempGrade
    }

    companion object {
        /**
         * Both point to the same object, assigned at the start of onCreate. Because they are
         * lateinit, reading either one earlier throws.
         */
        lateinit var instance: AppLike
        lateinit var singleton: AppLike
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installs the secondary dex files before onCreate, so classes outside the main dex can
        // load.
        MultiDex.install(base)
        // Only on API 21 through 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            disableFinalizerWatchdog()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned in every process before the process check, so both references are usable
        // everywhere.
        singleton = this
        instance = this
        // Only the main process, whose name equals the package name, runs the SDK setup; other
        // processes of the app skip it.
        if (DeviceUtils.getCurrentProcessName(this) == packageName) {
            JLibrary.InitEntry(this)
            // Joda-Time's zone data comes from android.joda's resources (SyncTimeHelper reads DateTime.now()).
            net.danlew.android.joda.JodaTimeAndroid.init(this)
            // MMKV comes first because initUserData reads and writes tempGrade. User data is
            // loaded before Bugly and Unicorn, which read userId and avatar.
            initMmkv()
            initUserData()
            initBugly()
            initUmeng()
            initTalkingData()
            initPrSdk()
            initX5()
            initUnicorn()

            AjLatexMath.init(this)
            // The older screens show their pictures with Fresco, which their application (GPUtils/GPApplication) set up.
            com.facebook.drawee.backends.pipeline.Fresco.initialize(this)
            // ... and their downloads with FileDownloader, which it set up as well.
            com.liulishuo.filedownloader.FileDownloader.init(this)
            OperatorSoundUtils.instance.loadSounds()

            SensorsAnalyticsHelper.init(this)
            NotificationChannelRegistrar(this).createNotificationChannels()
            ActivityStack.instance.init(this)

            // With this handler set, errors RxJava cannot deliver go to RxErrorLogger instead of
            // the thread's uncaught-exception handler.
            RxJavaPlugins.setErrorHandler(RxErrorLogger)
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        // Re-reads while the cache is null or empty, so an empty result is retried on the next
        // call.
        if (androidId.isNullOrEmpty()) {
            androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidId
    }

    @SuppressLint("MissingPermission", "NewApi")
    fun getDeviceId2(): String? {
        // Only a non-null id stays cached; a null result is looked up again on the next call.
        if (deviceId == null) {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            deviceId = telephonyManager.deviceId
        }
        return deviceId
    }

    fun getDeviceModel(): String? {
        // Manufacturer and model joined by one space; the result is never null despite the return
        // type.
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    /**
     * 获取应用渠道
     */
    fun getAppChannel(): String? {
        // Walle reads the channel written into the APK, and "xxb" is cached when none is found.
        // The lookup therefore runs once, unless it yields an empty string.
        if (appChannel.isNullOrEmpty()) {
            appChannel = WalleChannelReader.getChannel(this) ?: "xxb"
        }
        return appChannel
    }

    fun ignoreAppChannel(channel: String?) {
    }

    fun getSourceChannel(): String? {
        if (sourceChannel.isNullOrEmpty()) {
            sourceChannel = DeviceUtils.getDeviceUuid(this)
        }
        return sourceChannel
    }

    fun ignoreSourceChannel(channel: String?) {
    }

    private fun initMmkv() {
        MMKV.initialize(this)
    }

    /**
     * 点读sdk初始化
     */
    private fun initPrSdk() {
        // The key comes from ConstantsUtils.rjsRelease(), and the SDK is told to show its custom
        // purchase tip.
        val config = PRConfig.Builder()
                .setAppKey(ConstantsUtils.rjsRelease())
                .setIsShowCustomBuyTip(true)
                .build()
        PRSDKManager.getInstance().init(this, config)
    }

    /**
     * 七鱼sdk初始化
     */
    private fun initUnicorn() {
        // Makes repeat calls do nothing once the SDK is up.
        if (Unicorn.isInit()) {
            return
        }
        val yFSOptions = YSFOptions()
        val notification = StatusBarNotificationConfig()
        yFSOptions.statusBarNotificationConfig = notification
        notification.notificationSmallIconId = R.drawable.logo
        // Tapping a customer-service notification opens MainActivity.
        notification.notificationEntrance = MainActivity::class.java
        yFSOptions.uiCustomization = UICustomization().apply { titleCenter = true }
        // singleton is this object, so the avatar is set only if initUserData loaded a non-empty
        // one.
        if (!TextUtils.isEmpty(singleton.avatar)) {
            yFSOptions.uiCustomization.rightAvatar = singleton.avatar
        }
        yFSOptions.uiCustomization.hideKeyboardOnEnterConsult = true
        try {
            Unicorn.init(this, ConstantsUtils.qiyuKey(), yFSOptions, QiyuImageLoader(this))
        } catch (e: Exception) {
            // After a first failure, the native library is loaded and init is retried once; a
            // second exception propagates out of onCreate.
            ConstantsUtils.loadLibrary()
            Unicorn.init(this, ConstantsUtils.qiyuKey(), yFSOptions, QiyuImageLoader(this))
        }
    }

    /**
     * TalkingData sdk初始化
     */
    private fun initTalkingData() {
        // Both TalkingData agents report the same cached channel.
        val channel = getAppChannel()
        TCAgent.init(this, ConstantsUtils.talkingDataId(), channel)
        TalkingDataAppCpa.init(this,
                ConstantsUtils.talkingDataAdTrackId(), channel)
    }

    /**
     * Umeng sdk初始化
     */
    private fun initUmeng() {
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(this, ConstantsUtils.umengKey(), getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "")
        // Umeng also records uncaught crashes, alongside Bugly.
        MobclickAgent.setCatchUncaughtExceptions(true)
        MobclickAgent.setSecret(this, ConstantsUtils.umengSecret())
        // Share-platform ids; their secrets come from ConstantsUtils.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", ConstantsUtils.umengWechat())
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", ConstantsUtils.umengQQ())
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", ConstantsUtils.umengWeibo(), "http://sns.whalecloud.com/sina2/callback")
    }

    private fun initX5() {
        // The callback only logs, and nothing waits for X5 to finish initializing.
        QbSdk.initX5Environment(this, X5InitCallback())
    }

    fun updateServerTime(serverTime: Long?) {
        // Null, zero and negative values are ignored, keeping the previous pair (or -1). For
        // example, 2,000,000 received at elapsedRealtime 5,000 stores both values together.
        if (serverTime != null && serverTime > 0) {
            serverTimeMillis = serverTime
            elapsedRealtimeMillis = SystemClock.elapsedRealtime()
        }
    }

    fun resetUserState() {
        userId = null
        grade = 1
        avatar = null
        gender = null
        isVip = false
        vipDays = 0
        userName = null
        loginToken = null
        phone = null
        chineseVersion = null
        mathVersion = null
        engVersion = null
        location = null
        isGuest = true
        // Goes through the setter, so tempGrade is also set to 1.
        selectedStage = 1
        isAdmin = false
        soundEnabled = false

        SensorsAnalyticsHelper.resetVipProperties()
        // Removes the stored account, so the next initUserData finds none and marks the user a
        // guest.
        AccountUtils.instance.clearAccount()
        LearnTimeDbUtils.singleton.clearRecords()
        MmkvPreferences.resetLearnViewTimes()

        ShareViewUtils.deleteDailyImage(this)
        ShareViewUtils.deleteInvitationImage(this)

        // Posted last, so subscribers see the cleared fields and storage.
        EventBus.getDefault().post(LoginNotifyBean(2))
    }
}

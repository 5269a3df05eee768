/*
 * Serves and clears data kept on the device: generated share images, the splash and banner ads,
 * the logged-in account with its grade and textbook editions, and the icon lists of the tools
 * page. The clear methods delete files on the IO scheduler without keeping the subscription, so
 * callers can neither wait for nor cancel them, and any error is dropped. getSplashAd answers its
 * callback asynchronously, while getBannerAd answers before it returns. saveLoginData writes one
 * login both into fields of AppLike.instance and into an Account saved through AccountUtils, which
 * refreshSubjectIcons later reads to label the subject icons.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.AppLike
import com.belvatia.activity.ImageCachePaths
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.AdUtils
import com.belvatia.activity.data.db.BannerAdUtils
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.IToolsIcon
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.ToolsIcon
import com.belvatia.activity.utils.EditionMapping
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.StorageUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import kotlin.LazyThreadSafetyMode

class LocalDataSource {
    companion object {
        /**
         * Created on first access, under a lock, so concurrent first calls still share one
         * instance.
         */
        val instance: LocalDataSource by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalDataSource()
        }
    }

    /**
     * Fire-and-forget: the returned Disposable is discarded and the empty error handler swallows
     * any failure of the delete.
     */
    fun clearDailyImage() {
        Observable.just(true)
                .applyIOSchedulers()
                .subscribe({
                    val path = "${StorageUtils.getCacheDir(AppLike.instance, true).absolutePath}/daily_generated.jpg"
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }, {})
    }

    /**
     * Same fire-and-forget delete as clearDailyImage, for the invitation image in the same cache
     * directory.
     */
    fun clearInvitationImage() {
        Observable.just(true)
                .applyIOSchedulers()
                .subscribe({
                    val path = "${StorageUtils.getCacheDir(AppLike.instance, true).absolutePath}/invitation_generated.jpg"
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }, {})
    }

    /**
     * The image is deleted before the stored ad is cleared; if the delete throws, AdUtils.clear is
     * skipped and the error is swallowed.
     */
    fun clearAdCache() {
        Observable.just(true)
                .applyIOSchedulers()
                .subscribe({
                    val file = File(ImageCachePaths.getSplashPath())
                    if (file.exists()) {
                        file.delete()
                    }
                    AdUtils.instance.clear()
                }, {})
    }

    /**
     * Answers from the stored ad and the image its download saved, on the main thread; without
     * either the load fails.
     */
    fun getSplashAd(callback: DataSource.LoadAdCallback?): Disposable? {
        // An empty list marks "no ad" because RxJava 2 does not accept null from fromCallable; a
        // missing jumpUrl becomes "" so the list always has two entries when an ad is found.
        return Observable.fromCallable {
            val ad = AdUtils.instance.getAdData()
            val fileName = PreferenceStore.getSplashFileName(AppLike.instance)
            val file = File(ImageCachePaths.getCacheDir() + "/" + fileName)
            if (ad != null && fileName.isNotEmpty() && file.exists()) listOf(file.absolutePath, ad.jumpUrl ?: "") else emptyList()
        }.applyUISchedulers().subscribe({
            // it[0] is the image's absolute path and it[1] the jump URL; an error thrown while
            // reading the ad reports a failure too.
            if (it.isEmpty()) callback?.onAdLoadFail() else callback?.onAdLoadSuccess(it[0], it[1])
        }, { callback?.onAdLoadFail() })
    }

    /**
     * Answers with the banner ads saved by the last successful remote load.
     */
    fun getBannerAd(callback: DataSource.BannerAdCallback?): Disposable? {
        // Reads synchronously on the caller's thread, so there is nothing to dispose and null is
        // returned.
        val ads = BannerAdUtils.instance().getBannerAds()
        if (ads.isNullOrEmpty()) callback?.onBannerAdFail() else callback?.onBannerAdLoaded(ads)
        return null
    }

    /**
     * Deletes the downloaded splash image and the stored ad.
     */
    fun deleteSplashAd() = clearAdCache()

    /**
     * Deletes the image made from the daily share picture.
     */
    fun deleteDailyShareImage() = clearDailyImage()

    fun saveLoginData(data: LoginData, platform: String?, thirdId: String?, thirdName: String?, portrait: String?) {
        val application = AppLike.instance
        with(application) {
            isAdmin = data.admin
            userId = data.uid
            // Falls back to the third-party name, then to "Unknown", so the application's userName
            // is never null.
            userName = data.name ?: thirdName ?: "Unknown"
            avatar = data.portrait
            // For example, gradeCode "-1" or null keeps the current selectedStage, while "3" sets
            // grade to 3.
            grade = if (data.gradeCode == "-1") AppLike.instance.selectedStage else data.gradeCode?.toInt() ?: AppLike.instance.selectedStage
            // Each missing edition code falls back to 1 before it is mapped to a name.
            chineseVersion = EditionMapping.getChineseEditionName(data.chinese?.toInt()
                    ?: 1)
            mathVersion = EditionMapping.getMathEditionName(data.math?.toInt()
                    ?: 1)
            engVersion = EditionMapping.getEnglishEditionName(data.english?.toInt()
                    ?: 1)
            isVip = data.isVip ?: false
            loginToken = data.loginToken
            phone = data.phone.let { data.phone }
            // A null or empty province gives the city alone; otherwise province and city are joined
            // with a space.
            if (data.province.isNullOrEmpty()) {
                location = data.city
            } else {
                location = "${data.province} ${data.city}"
            }
            isGuest = false
            // Reset only after grade above has read the previous selectedStage; swapping the two
            // would make a "-1" grade always 1.
            selectedStage = 1
        }
        // The stored account mirrors the login plus the third-party fields; unlike the application
        // fields, userName here has no fallback.
        val account = Account().apply {
            admin = data.admin
            isRegistered = true

            userId = data.uid
            hjzId = data.hjzId
            phone = data.phone
            gender = data.gender
            avatar = data.portrait
            userName = data.name
            // A null gradeCode becomes grade 1; "-1" is kept as -1 here, unlike the application
            // grade, which falls back to selectedStage.
            gradeStr = GradeUtils.getGradeName(data.gradeCode?.toInt() ?: 1)
            gradeInt = data.gradeCode?.toInt() ?: 1
            chineseVersion = EditionMapping.getChineseEditionName(data.chinese?.toInt()
                    ?: 1)
            mathVersion = EditionMapping.getMathEditionName(data.math?.toInt() ?: 1)
            englishVersion = EditionMapping.getEnglishEditionName(data.english?.toInt()
                    ?: 1)
            this.thirdPlatform = platform
            this.thirdId = thirdId
            this.thirdName = thirdName
            province = data.province
            city = data.city
            isVip = data.isVip ?: false
            loginToken = data.loginToken
        }
        // This saved account is what refreshSubjectIcons reads back for the edition labels.
        AccountUtils.instance.saveAccount(account)
    }

    /**
     * The application keeps the grade converted from its name, while AccountUtils receives all
     * four names unchanged.
     */
    fun saveGradeAndVersions(grade: String, chinese: String, math: String, english: String) {
        AppLike.instance.grade = GradeUtils.getGradeFromName(grade)
        AccountUtils.instance.saveGradeAndVersions(grade, chinese, math, english)
    }

    /** The tools page's subject row: each subject with the account's textbook edition. */
    val subjectIcons: MutableList<IToolsIcon> by lazy { ArrayList<IToolsIcon>().also { refreshSubjectIcons(it) } }

    /** The tools page's tool grid; the presenter tells the tools apart by their name. */
    val toolIcons: List<IToolsIcon> by lazy {
        // Every tool shares one drawable and has no edition label; the grid follows this list's
        // order.
        listOf(R.string.tools_arithmetic, R.string.tools_recitation, R.string.tools_dictation, R.string.tools_speaking,
            R.string.tools_listening, R.string.tools_composition, R.string.tools_story, R.string.tools_dictionary,
            R.string.tools_wrong_note, R.string.tools_finger_read, R.string.tools_pk, R.string.tools_calligraphy,
            R.string.tools_point).map { ToolsIcon(R.drawable.ic_tools_item, it, null) }
    }

    /** After a textbook switch: the same list (the page's adapter holds it) with the new editions. */
    fun refreshSubjectIcons(icons: MutableList<IToolsIcon> = subjectIcons) {
        // With no saved account, all three icons get a null edition label.
        val account = AccountUtils.instance.getAccount()
        // Cleared and refilled in place so a holder of this list sees the new editions; the lazy
        // initializer passes its new list so subjectIcons is not read while it is still being
        // built.
        icons.clear()
        icons.add(ToolsIcon(R.drawable.ic_chinese, R.string.tools_chinese, account?.chineseVersion))
        icons.add(ToolsIcon(R.drawable.ic_math, R.string.tools_math, account?.mathVersion))
        icons.add(ToolsIcon(R.drawable.ic_english, R.string.tools_english, account?.englishVersion))
    }
}

/*
 * Keeps server-delivered feature switches and display texts in the default MMKV store and reads
 * them back for the rest of the app. ConfigItem pairs each setting's storage key with the numeric
 * type the server sends. applyConfigList walks a received list and routes each recognised type to
 * a setter; the other setters are meant to be called directly. Setters write straight to
 * MMKV.defaultMMKV() and getters read from it on every call, so the store is the shared state and
 * the object itself holds no mutable fields. Related values for one item live under its base key
 * plus a suffix such as "_title", "_button", "_wx_id" or "_wx_extra", and getters supply fallbacks
 * when nothing usable is stored.
 */
package com.belvatia.activity.prefs

import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.CommonConfigBean
import com.tencent.mmkv.MMKV

/**
 * All callers share this single instance. Each method fetches MMKV.defaultMMKV() afresh, and the
 * MMKV library requires MMKV.initialize to have run before that call, so none of these methods can
 * be used before initialisation.
 */
object ConfigStore {

    /**
     * key is the MMKV key, or the prefix of suffixed keys, under which a setting is persisted.
     * value is the number that applyConfigList compares with the type of each server entry. Only
     * these two properties are ever read; items are not compared with each other.
     */
    data class ConfigItem(
        val key: String,
        val value: Int
    ) {
        /**
         * Keys are persisted strings, so renaming one means values already saved under the old key
         * are no longer read. Among the entries matched in applyConfigList each value must stay
         * distinct, because a when expression runs only the first branch whose value equals the
         * incoming type.
         */
        companion object {
            private val VIP_SALE_ENTRANCE = ConfigItem("common_vip_sale_entrance", 1)
            private val PROMOTER_ENTRANCE = ConfigItem("common_promoter_entrance", 2)
            /**
             * Type 3 is the only routed type whose stored result is a string taken from the
             * entry's image field rather than a flag.
             */
            val READING_BOOK_ENTRANCE = ConfigItem("common_reading_book_entrance", 3)
            val CAMP_ENTRANCE = ConfigItem("common_camp_entrance", 4)
            val DEVICE_ENTRANCE = ConfigItem("common_device_entrance", 5)
            val LEARNING_GIFT_STATUS = ConfigItem("common_learning_gift_status", 6)
            /**
             * Type 7 stores the entry's content text rather than an on/off flag.
             */
            val SERVER_MESSAGE = ConfigItem("common_server_message", 7)
            val SHARE_PK_MINI_PROGRAM = ConfigItem("common_share_pk_mini_program", 8)
            val SHARE_PUNCH_POSTER = ConfigItem("common_share_punch_poster", 11)
            val SHARE_SCHOLAR_POSTER = ConfigItem("common_share_scholar_poster", 12)
            val SHARE_COURSE_REPORT_POSTER =
                ConfigItem("common_share_course_report_poster", 13)
            val SHARE_FREE_COURSE_POSTER =
                ConfigItem("common_share_free_course_poster", 14)
            val INVITE_FRIENDS_ENTRANCE =
                ConfigItem("common_invite_friends_entrance", 15)
            val SHARE_CALLIGRAPHY_POSTER =
                ConfigItem("common_share_calligraphy_poster", 16)
            private val COMMON_TASK_CENTER_BANNER_ENTRANCE =
                ConfigItem("common_task_center_banner_entrance", 17)
            private val COMMON_TASK_CENTER_CAMP_ENTRANCE =
                ConfigItem("common_task_center_camp_entrance", 18)
            val SELECT_COURSE_BANNER_ENTRANCE =
                ConfigItem("common_select_course_banner_entrance", 19)
            val SUBJECT_CONTENT_BANNER_ENTRANCE =
                ConfigItem("common_subject_content_banner_entrance", 20)
            val SPEAK_COURSE_EVALUATE =
                ConfigItem("common_speak_course_evaluate", 21)
            val SPEAK_SUBJECT_EVALUATE =
                ConfigItem("common_speak_subject_evaluate", 22)
            val SPEAK_TOOLS_EVALUATE =
                ConfigItem("common_speak_tools_evaluate", 23)
            val SPEAK_WORDS_EVALUATE =
                ConfigItem("common_speak_words_evaluate", 24)
            val LEARNING_GIFT_DIALOG_GIF_STYLE =
                ConfigItem("common_learning_gift_dialog_gif_style", 25)
            val HOME_BOTTOM_CAMP_POP =
                ConfigItem("common_home_bottom_camp_pop", 26)
            val SPEAK_RECORD_UPLOAD =
                ConfigItem("common_speak_record_upload", 27)
            /**
             * The key is looked up by this exact string, including its spelling, so it must match
             * what was stored earlier.
             */
            val READING_BOOK_BANNER =
                ConfigItem("common_readingbook_banner", 28)
            private val COMMON_STUDENT_HIGHLIGHT_COMPLETE_ENTRANCE =
                ConfigItem("common_student_highlight_complete_entrance", 29)
            val STUDENT_HIGHLIGHT_CAMP_BUTTON =
                ConfigItem("common_student_highlight_camp_button", 30)
            val GUIDE_CAMP_VIDEO =
                ConfigItem("common_guide_camp_video", 31)
            val SUBCLASS_DETAIL_CAMP_BUTTON =
                ConfigItem("common_subclass_detail_camp_button", 32)
            val SUBCLASS_RESULT_CAMP_BUTTON =
                ConfigItem("common_subclass_result_camp_button", 33)
            val TASK_CENTER_CAMP_TASK =
                ConfigItem("common_task_center_camp_task", 34)
            val SUBJECT_CLASS_CAMP_ALERT =
                ConfigItem("common_subject_class_camp_alert", 35)
            val WX_MINI_PROGRAM_ALERT =
                ConfigItem("common_wx_mini_program_alert", 36)
            private val READING_BOOK_BOUGHT_CAMP_ENTRANCE =
                ConfigItem("common_reading_book_bought_camp_entrance", 37)
            val LAUNCH_PRIVACY_DIALOG_ALERT =
                ConfigItem("common_launch_privacy_dialog_alert", 39)
            val NOT_FULL_STAR_GIFT_DIALOG =
                ConfigItem("common_not_full_star_gift_dialog", 40)
            val FULL_STAR_GIFT_DIALOG =
                ConfigItem("common_full_star_gift_dialog", 41)
            val ONE_STEP_LOGIN_CONTROL =
                ConfigItem("common_one_step_login_control", 42)
            val STORY_CAMP_ENTRANCE =
                ConfigItem("common_story_camp_entrance", 45)
            val LISTEN_TEXT_CAMP_ENTRANCE =
                ConfigItem("common_listen_text_camp_entrance", 46)
            val LISTEN_TEXT_CONTROL =
                ConfigItem("common_listen_text_control", 47)
            val ADD_TEACHER_QRCODE_CONTROL =
                ConfigItem("common_add_teacher_qrcode_control", 48)
            val LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO =
                ConfigItem("common_learn_gift_login_seven_days_ago", 49)
            val LEARN_GIFT_ALMOST_COMPLETE =
                ConfigItem("common_learn_gift_almost_complete", 50)
            /**
             * Unlike most keys, this one has no common_ prefix. Stored data is found only by this
             * exact string.
             */
            val SEARCH_COMPOSITION_BUT_LOCKED =
                ConfigItem("search_composition_but_locked", 51)
            val DICTIONARY_SEARCH_LIMIT =
                ConfigItem("common_dictionary_search_limit", 52)
            val MORE_EXPERIENCE_OPPORTUNITY =
                ConfigItem("common_get_more_experience_opportunity", 59)
            /**
             * Although the name says version, this item is stored and read as a Boolean; see
             * getCampPosterVersionEnabled, whose fallback is true.
             */
            val CAMP_POSTER_VERSION =
                ConfigItem("common_camp_poster_version", 63)
            val GUIDE_HOME_CAMP_DIALOG =
                ConfigItem("common_guide_home_camp_dialog", 64)
            val COURSE_CATALOG_LOCK_DIALOG =
                ConfigItem("common_course_catalog_lock_dialog", 65)
            val LISTEN_TEXT_CATALOG_VIP_LOCK_DIALOG =
                ConfigItem("common_listen_text_catalog_vip_lock_dialog", 66)
            val USER_GUIDE_BUY_VIP_FOR_56 =
                ConfigItem("common_user_guide_buy_vip_for_56", 67)
            /**
             * Routed from type 69 in applyConfigList to a Boolean under this key.
             */
            val SEVENTH_GRADE_CHINESE_IS_ONLINE =
                ConfigItem("seventh_grade_chinese_is_online", 69)
            private val DISTRIBUTION_COURSE_ADD_TEACHER_DIALOG =
                ConfigItem("distribution_course_add_teacher_dialog", 70)
            val SCHOLAR_DAY_DAY_GET_RED_PAGE =
                ConfigItem("common_scholar_day_day_get_red_page", 73)

        }
    }


    /**
     * 按类型保存服务器下发的配置
     */
    fun applyConfigList(list: List<CommonConfigBean.Data>) {
        // Entries are handled in list order. If two entries share a type, the later entry's value
        // is the one left stored. An empty list writes nothing and leaves every earlier value in
        // place.
        list.forEach {
            // A type with no branch here, such as 1, 2 or 40, falls through the when without
            // effect. Its setting changes only if some caller uses the matching setter directly.
            when (it.type) {
                ConfigItem.READING_BOOK_ENTRANCE.value -> {
                    // The image string goes in unchanged, null included, under
                    // common_reading_book_entrance.
                    setReadingBookEntrance(it.image)
                }
                ConfigItem.DEVICE_ENTRANCE.value -> {
                    // Only online == 1 counts as on. An entry with type 5 and online 1 stores
                    // true, while online 0, 2 or any other number stores false.
                    setDeviceEntranceEnabled(it.online == 1)
                }
                ConfigItem.LEARNING_GIFT_STATUS.value -> {
                    setLearningGiftStatusEnabled(it.online == 1)
                }
                ConfigItem.SERVER_MESSAGE.value -> {
                    // The content text is saved exactly as it arrives, so getServerMessage returns
                    // what the last matching entry carried.
                    setServerMessage(it.content)
                }
                ConfigItem.SHARE_PK_MINI_PROGRAM.value -> {
                    // Type 8 with online 1 stores true, and isSharePkMiniProgram then returns true
                    // until a later entry changes it.
                    setSharePkMiniProgramEnabled(it.online == 1)
                }
                ConfigItem.SHARE_PUNCH_POSTER.value -> {
                    setSharePunchPosterEnabled(it.online == 1)
                }
                ConfigItem.SHARE_SCHOLAR_POSTER.value -> {
                    setShareScholarPosterEnabled(it.online == 1)
                }
                ConfigItem.SHARE_COURSE_REPORT_POSTER.value -> {
                    setShareCourseReportPosterEnabled(it.online == 1)
                }
                ConfigItem.SHARE_FREE_COURSE_POSTER.value -> {
                    setShareFreeCoursePosterEnabled(it.online == 1)
                }
                ConfigItem.INVITE_FRIENDS_ENTRANCE.value -> {
                    setInviteFriendsEntranceEnabled(it.online == 1)
                }
                ConfigItem.SHARE_CALLIGRAPHY_POSTER.value -> {
                    setShareCalligraphyPosterEnabled(it.online == 1)
                }
                ConfigItem.SPEAK_COURSE_EVALUATE.value -> {
                    setSpeakCourseEvaluateEnabled(it.online == 1)
                }
                ConfigItem.SPEAK_RECORD_UPLOAD.value -> {
                    setSpeakRecordUploadEnabled(it.online == 1)
                }
                ConfigItem.SPEAK_SUBJECT_EVALUATE.value -> {
                    setSpeakSubjectEvaluateEnabled(it.online == 1)
                }
                ConfigItem.SPEAK_TOOLS_EVALUATE.value -> {
                    setSpeakToolsEvaluateEnabled(it.online == 1)
                }
                ConfigItem.SPEAK_WORDS_EVALUATE.value -> {
                    setSpeakWordsEvaluateEnabled(it.online == 1)
                }
                // Type 48 maps to the switch that isAddTeacherQrcodeControl reads with a false
                // fallback.
                ConfigItem.ADD_TEACHER_QRCODE_CONTROL.value -> {
                    setAddTeacherQrcodeControlEnabled(it.online == 1)
                }
                // Type 39 writes the Boolean under common_launch_privacy_dialog_alert.
                ConfigItem.LAUNCH_PRIVACY_DIALOG_ALERT.value -> {
                    setLaunchPrivacyDialogAlertEnabled(it.online == 1)
                }
                ConfigItem.ONE_STEP_LOGIN_CONTROL.value -> {
                    setOneStepLoginControlEnabled(it.online == 1)
                }
                ConfigItem.LISTEN_TEXT_CONTROL.value -> {
                    setListenTextControlEnabled(it.online == 1)
                }
                // Type 63 writes the key that getCampPosterVersionEnabled reads. Once such an
                // entry arrives, its stored Boolean replaces that getter's true fallback; online 0
                // turns it off.
                ConfigItem.CAMP_POSTER_VERSION.value -> {
                    setCampPosterVersionEnabled(it.online == 1)
                }
                ConfigItem.USER_GUIDE_BUY_VIP_FOR_56.value -> {
                    setUserGuideBuyVipFor56Enabled(it.online == 1)
                }
                // Type 69 stores its flag under seventh_grade_chinese_is_online, the one routed
                // key here without the common_ prefix besides none else.
                ConfigItem.SEVENTH_GRADE_CHINESE_IS_ONLINE.value -> {
                    setSeventhGradeChineseIsOnlineEnabled(it.online == 1)
                }
            }
        }
    }

    /**
     * 阅读剧场入口
     */
    fun setReadingBookEntrance(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.READING_BOOK_ENTRANCE.key, value)
    }

    fun setDeviceEntranceEnabled(value: Boolean) {
        // Stores true only when applyConfigList saw online == 1 for type 5; any other online value
        // stores false.
        MMKV.defaultMMKV().encode(ConfigItem.DEVICE_ENTRANCE.key, value)
    }

    /**
     * 学习礼包状态开关
     */
    fun setLearningGiftStatusEnabled(value: Boolean) {
        // Writes under common_learning_gift_status, the same key isLearningGiftStatus reads.
        MMKV.defaultMMKV().encode(ConfigItem.LEARNING_GIFT_STATUS.key, value)
    }

    fun isLearningGiftStatus(): Boolean {
        // decodeBool without a default returns false when the key is absent. Before any config has
        // arrived, the gift status therefore reads as off.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.LEARNING_GIFT_STATUS.key)
    }

    /**
     * 服务器消息
     */
    fun setServerMessage(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SERVER_MESSAGE.key, value)
    }

    fun getServerMessage(): String? {
        // Passing null as the default means a message that was never set comes back as null rather
        // than an empty string, so callers must handle null.
        return MMKV.defaultMMKV().decodeString(ConfigItem.SERVER_MESSAGE.key, null)
    }

    /**
     * 分享pk成绩小程序
     */
    fun setSharePkMiniProgramEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SHARE_PK_MINI_PROGRAM.key, value)
    }

    fun isSharePkMiniProgram(): Boolean {
        // The explicit false default matches decodeBool's own default, so this behaves the same as
        // the one-argument reads below.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SHARE_PK_MINI_PROGRAM.key, false)
    }

    /**
     * 分享打卡海报
     */
    fun setSharePunchPosterEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SHARE_PUNCH_POSTER.key, value)
    }

    fun isSharePunchPoster(): Boolean {
        // Reads false until a type 11 entry with online 1 has been applied.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SHARE_PUNCH_POSTER.key)
    }

    /**
     * 分享学霸海报
     */
    fun setShareScholarPosterEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SHARE_SCHOLAR_POSTER.key, value)
    }

    /**
     * 分享学情海报
     */
    fun setShareCourseReportPosterEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SHARE_COURSE_REPORT_POSTER.key, value)
    }

    fun isShareCourseReportPoster(): Boolean {
        // Reads false when absent; a type 13 entry with online 1 makes it true.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SHARE_COURSE_REPORT_POSTER.key)
    }

    /**
     * 分享免费课海报
     */
    fun setShareFreeCoursePosterEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SHARE_FREE_COURSE_POSTER.key, value)
    }

    fun isShareFreeCoursePoster(): Boolean {
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SHARE_FREE_COURSE_POSTER.key)
    }

    /**
     * 邀好友入口
     */
    fun setInviteFriendsEntranceEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.INVITE_FRIENDS_ENTRANCE.key, value)
    }

    fun isInviteFriendsEntrance(): Boolean {
        // Reads false until a type 15 entry with online 1 has been stored.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.INVITE_FRIENDS_ENTRANCE.key)
    }

    /**
     * 分享书法海报
     */
    fun setShareCalligraphyPosterEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SHARE_CALLIGRAPHY_POSTER.key, value)
    }

    /**
     * True only when the stored switch is on and MmkvPreferences.isNineNineCampUser returns
     * false. Because && short-circuits, the user check runs only when the switch is on.
     */
    fun isShareCalligraphyPosterEnabled(): Boolean = MMKV.defaultMMKV()
        .decodeBool(ConfigItem.SHARE_CALLIGRAPHY_POSTER.key) && !MmkvPreferences.isNineNineCampUser

    /**
     * 跟读课程评价
     */
    fun setSpeakCourseEvaluateEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_COURSE_EVALUATE.key, value)
    }

    fun isSpeakCourseEvaluate(): Boolean {
        // Reads the flag that type 21 writes; absent means false.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SPEAK_COURSE_EVALUATE.key)
    }

    /**
     * 跟读答题上传
     */
    fun setSpeakRecordUploadEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_RECORD_UPLOAD.key, value)
    }

    fun isSpeakRecordUpload(): Boolean {
        // Reads the flag that type 27 writes; absent means false.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SPEAK_RECORD_UPLOAD.key)
    }

    /**
     * 跟读评价(上、下册主页)
     */
    fun setSpeakSubjectEvaluateEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_SUBJECT_EVALUATE.key, value)
    }

    fun isSpeakSubjectEvaluate(): Boolean {
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SPEAK_SUBJECT_EVALUATE.key)
    }

    /**
     * 跟读评价(课堂工具)
     */
    fun setSpeakToolsEvaluateEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_TOOLS_EVALUATE.key, value)
    }

    fun isSpeakToolsEvaluate(): Boolean {
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SPEAK_TOOLS_EVALUATE.key)
    }

    /**
     * 跟读评价(字词练习页)
     */
    fun setSpeakWordsEvaluateEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_WORDS_EVALUATE.key, value)
    }

    fun isSpeakWordsEvaluate(): Boolean {
        return MMKV.defaultMMKV().decodeBool(ConfigItem.SPEAK_WORDS_EVALUATE.key)
    }

    /**
     * 添加老师微信控制
     */
    fun setAddTeacherQrcodeControlEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.ADD_TEACHER_QRCODE_CONTROL.key, value)
    }

    fun isAddTeacherQrcodeControl(): Boolean {
        // Reads the type 48 flag. The explicit false default is the same as decodeBool's own
        // default.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.ADD_TEACHER_QRCODE_CONTROL.key, false)
    }

    /**
     * 一键登录控制
     */
    fun setOneStepLoginControlEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.ONE_STEP_LOGIN_CONTROL.key, value)
    }

    fun isOneStepLoginControl(): Boolean {
        return MMKV.defaultMMKV().decodeBool(ConfigItem.ONE_STEP_LOGIN_CONTROL.key)
    }

    /**
     * 听课开关
     */
    fun setListenTextControlEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.LISTEN_TEXT_CONTROL.key, value)
    }

    fun isListenTextControl(): Boolean {
        // Reads the type 47 flag; absent means false.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.LISTEN_TEXT_CONTROL.key, false)
    }

    /**
     * 满星与未满星送礼弹窗
     */
    fun setFullStarGiftDialogButton(value: String?) {
        // The text goes under common_full_star_gift_dialog_button. The base key holds the Boolean
        // switch, and the suffix keeps the text and the flag from overwriting each other.
        MMKV.defaultMMKV().encode(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_button", value)
    }


    fun setNotFullStarGiftDialogButton(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_button", value)
    }


    /**
     * An absent key yields the "" default, and a stored empty string is treated the same way, so
     * both fall back to the built-in button text. Only a non-empty stored value is returned.
     */
    fun getFullStarGiftDialogButton(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_button", "")
            .run {
                // isNullOrEmpty carries a Kotlin contract, so in this branch this is smart-cast to
                // a non-null String. That lets the whole expression satisfy the String return
                // type.
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "立即领取"
                }
            }
    }

    fun getNotFullStarGiftDialogButton(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "立即领取"
                }
            }
    }

    fun setFullStarGiftDialogEnabled(value: Boolean) {
        // This switch uses the base key, while the dialog's texts and ids use suffixed keys under
        // the same prefix.
        MMKV.defaultMMKV().encode(ConfigItem.FULL_STAR_GIFT_DIALOG.key, value)
    }

    fun isFullStarGiftDialog(): Boolean {
        // Reads false when no switch has been stored.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.FULL_STAR_GIFT_DIALOG.key)
    }

    fun setFullStarGiftDialogSubTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_sub_title", value)
    }

    /**
     * For example, if the setter was given "", this reads "" and returns the built-in subtitle
     * instead.
     */
    fun getFullStarGiftDialogSubTitle(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_sub_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "奖励你价值297元课程礼包"
                }
            }
    }

    fun setFullStarGiftDialogTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_title", value)
    }

    fun getFullStarGiftDialogTitle(): String {
        // Behaves like the other text getters: absent, null or empty all lead to the built-in
        // title.
        return MMKV.defaultMMKV().decodeString(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "哇！好棒呀！"
                }
            }
    }

    fun setFullStarGiftDialogWxId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_wx_id", id)
    }

    /**
     * Returns the fixed default id only when the key is absent. Unlike the text getters, a stored
     * empty string is returned as is, because only null is replaced.
     */
    fun getFullStarGiftDialogWxId(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun setFullStarGiftDialogWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_wx_extra", extra)
    }

    fun getFullStarGiftDialogWxExtra(): String {
        // Falls back to an empty string, so callers always receive non-null extra data.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.FULL_STAR_GIFT_DIALOG.key + "_wx_extra", "") ?: ""
    }

    fun setNotFullStarGiftDialogWxId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_wx_id", id)
    }

    fun getNotFullStarGiftDialogWxId(): String {
        // Stored under common_not_full_star_gift_dialog_wx_id. This is separate from the full-star
        // id, so the two dialogs can carry different values.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun setNotFullStarGiftDialogWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_wx_extra", extra)
    }

    fun getNotFullStarGiftDialogWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_wx_extra", "") ?: ""
    }

    fun setNotFullStarGiftDialogSubTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_sub_title", value)
    }

    fun getNotFullStarGiftDialogSubTitle(): String {
        // Absent, null and empty stored values all lead to the built-in subtitle.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_sub_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "送你学霸营提升礼包"
                }
            }
    }

    fun setNotFullStarGiftDialogTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_title", value)
    }

    fun getNotFullStarGiftDialogTitle(): String {
        // Absent, null and empty stored values all lead to the built-in title for the
        // not-full-star dialog.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key + "_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "离三星仅差一步哦！"
                }
            }
    }

    fun setNotFullStarGiftDialogEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key, value)
    }

    fun isNotFullStarGiftDialog(): Boolean {
        // Reads false when no switch has been stored.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.NOT_FULL_STAR_GIFT_DIALOG.key)
    }

    //引导加入学霸营视频

    fun setGuideCampVideoButton(value: String?) {
        // A null from the caller is stored as an empty string, which getGuideCampVideoButton then
        // replaces with its built-in default.
        MMKV.defaultMMKV().encode(ConfigItem.GUIDE_CAMP_VIDEO.key + "_button", value ?: "")
    }

    fun getGuideCampVideoButton(): String {
        return MMKV.defaultMMKV().decodeString(ConfigItem.GUIDE_CAMP_VIDEO.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun getGuideCampVideoId(): String {
        // Reads the base key of GUIDE_CAMP_VIDEO itself, the slot setGuideCampVideoId writes; the
        // button text and the extra use suffixed keys.
        return MMKV.defaultMMKV().decodeString(ConfigItem.GUIDE_CAMP_VIDEO.key, "gh_placeholder") ?: "gh_placeholder"
    }

    fun setGuideCampVideoId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.GUIDE_CAMP_VIDEO.key, id)
    }

    fun setGuideCampVideoWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.GUIDE_CAMP_VIDEO.key + "_wx_extra", extra)
    }

    fun getGuideCampVideoWxExtra(): String {
        return MMKV.defaultMMKV().decodeString(ConfigItem.GUIDE_CAMP_VIDEO.key + "_wx_extra", "") ?: ""
    }

    //学霸童鞋学霸营按钮
    fun setStudentHighlightCampButtonText(value: String?) {
        // A null text becomes "", stored under common_student_highlight_camp_button_button. The id
        // goes under the base key and the extra under _wx_extra.
        MMKV.defaultMMKV()
            .encode(ConfigItem.STUDENT_HIGHLIGHT_CAMP_BUTTON.key + "_button", value ?: "")
    }

    fun setStudentHighlightCampButtonId(id: String) {
        // The id takes the base key itself, so it cannot collide with the suffixed text or extra.
        MMKV.defaultMMKV().encode(ConfigItem.STUDENT_HIGHLIGHT_CAMP_BUTTON.key, id)
    }

    fun setStudentHighlightCampButtonWxExtra(extra: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.STUDENT_HIGHLIGHT_CAMP_BUTTON.key + "_wx_extra", extra)
    }

    //专题详情学霸营按钮
    fun setSubclassDetailCampButtonText(value: String?) {
        // A null text is stored as "", which getSubclassDetailCampButtonText turns into its
        // built-in default.
        MMKV.defaultMMKV()
            .encode(ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.key + "_button", value ?: "")
    }

    fun getSubclassDetailCampButtonText(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun setSubclassDetailCampButtonId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.key, id)
    }

    fun getSubclassDetailCampButtonId(): String {
        // The base key holds the id for this item; if it is absent, the fixed default id is
        // returned.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.key, "gh_placeholder") ?: "gh_placeholder"
    }

    fun setSubclassDetailCampButtonWxExtra(extra: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.key + "_wx_extra", extra)
    }

    fun getSubclassDetailCampButtonWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBCLASS_DETAIL_CAMP_BUTTON.key + "_wx_extra", "") ?: ""
    }

    //专题过关学霸营按钮
    fun setSubclassResultCampButtonText(value: String?) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.key + "_button", value ?: "")
    }

    fun getSubclassResultCampButtonText(): String {
        // Absent, null and empty stored values all lead to the built-in button text.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun setSubclassResultCampButtonId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.key, id)
    }

    fun getSubclassResultCampButtonId(): String {
        // The same base-key-as-id layout as the subclass detail button, but under a different key,
        // so the two ids are independent.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.key, "gh_placeholder") ?: "gh_placeholder"
    }

    fun setSubclassResultCampButtonWxExtra(extra: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.key + "_wx_extra", extra)
    }

    fun getSubclassResultCampButtonWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.key + "_wx_extra", "") ?: ""
    }

    //故事学霸营入口
    fun setStoryCampEntranceSubTitle(value: String?) {
        // A null subtitle is stored as "", and getStoryCampEntranceSubTitle then returns its
        // built-in subtitle.
        MMKV.defaultMMKV()
            .encode(ConfigItem.STORY_CAMP_ENTRANCE.key + "_sub_title", value ?: "")
    }

    fun getStoryCampEntranceSubTitle(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.STORY_CAMP_ENTRANCE.key + "_sub_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "添加老师微信可解锁内容"
                }
            }
    }

    fun setStoryCampEntranceButton(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.STORY_CAMP_ENTRANCE.key + "_button", value ?: "")
    }

    fun getStoryCampEntranceButton(): String {
        return MMKV.defaultMMKV().decodeString(ConfigItem.STORY_CAMP_ENTRANCE.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun setStoryCampEntranceWxId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.STORY_CAMP_ENTRANCE.key + "_wx_id", id)
    }

    fun getStoryCampEntranceWxId(): String {
        // Only an absent key gives the fixed default id; a stored empty id is returned unchanged.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.STORY_CAMP_ENTRANCE.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun setStoryCampEntranceWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.STORY_CAMP_ENTRANCE.key + "_wx_extra", extra)
    }

    fun getStoryCampEntranceWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.STORY_CAMP_ENTRANCE.key + "_wx_extra", "") ?: ""
    }

    //听课学霸营入口
    fun setListenTextCampEntranceSubTitle(value: String?) {
        // A null subtitle is stored as "" under common_listen_text_camp_entrance_sub_title.
        MMKV.defaultMMKV()
            .encode(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_sub_title", value ?: "")
    }

    fun getListenTextCampEntranceSubTitle(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_sub_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "添加老师微信可解锁内容"
                }
            }
    }

    fun setListenTextCampEntranceButton(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_button", value ?: "")
    }

    fun getListenTextCampEntranceButton(): String {
        // Absent, null and empty stored values all lead to the built-in button text.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun setListenTextCampEntranceWxId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_wx_id", id)
    }

    fun getListenTextCampEntranceWxId(): String {
        // Only an absent key gives the fixed default id; any stored string, including an empty
        // one, is returned.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun setListenTextCampEntranceWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_wx_extra", extra)
    }

    fun getListenTextCampEntranceWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.LISTEN_TEXT_CAMP_ENTRANCE.key + "_wx_extra", "") ?: ""
    }

    //课程目录锁定弹窗
    fun setCourseCatalogLockDialogTitle(value: String?) {
        // The title, extra, button and subtitle use the suffixes _title, _extra, _button and
        // _sub_title, and the id sits under the base key. This item's extra suffix is _extra, not
        // the _wx_extra used by other items.
        MMKV.defaultMMKV().encode(ConfigItem.COURSE_CATALOG_LOCK_DIALOG.key + "_title", value ?: "")
    }

    fun setCourseCatalogLockDialogExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.COURSE_CATALOG_LOCK_DIALOG.key + "_extra", extra)
    }

    fun setCourseCatalogLockDialogButton(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.COURSE_CATALOG_LOCK_DIALOG.key + "_button", value ?: "")
    }

    fun setCourseCatalogLockDialogSubTitle(value: String?) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.COURSE_CATALOG_LOCK_DIALOG.key + "_sub_title", value ?: "")
    }

    fun setCourseCatalogLockDialogId(id: String) {
        // The id is stored directly under common_course_catalog_lock_dialog.
        MMKV.defaultMMKV().encode(ConfigItem.COURSE_CATALOG_LOCK_DIALOG.key, id)
    }

    //学霸营海报版本
    fun getCampPosterVersionEnabled(): Boolean {
        // This is the only Boolean read here with a true fallback, so the feature counts as on
        // until a type 63 entry or a direct call stores false.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.CAMP_POSTER_VERSION.key, true)
    }

    fun setCampPosterVersionEnabled(value: Boolean) {
        MMKV.defaultMMKV().encode(ConfigItem.CAMP_POSTER_VERSION.key, value)
    }

    //字典查询次数限制
    fun setDictionarySearchLimitButton(value: String?) {
        // A null text is stored as "", which getDictionarySearchLimitButton replaces with its
        // default.
        MMKV.defaultMMKV().encode(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_button", value ?: "")
    }

    fun getDictionarySearchLimitButton(): String {
        return MMKV.defaultMMKV().decodeString(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun getDictionarySearchLimitSubTitle(): String {
        // Passing null instead of "" as the default makes no difference to the result, because
        // isNullOrEmpty treats an absent key and an empty value the same way. The built-in
        // fallback text contains a line break.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_sub_title", null)
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "每天查2个新字体验结束了哦～\n添加老师微信可解锁功能"
                }
            }
    }

    fun setDictionarySearchLimitSubTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_sub_title", value ?: "")
    }

    fun getDictionarySearchLimitWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_wx_extra","") ?: ""
    }

    fun setDictionarySearchLimitWxExtra(extra: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_wx_extra", extra)
    }

    fun getDictionarySearchLimitWxId(): String {
        // Only an absent key gives the fixed default id.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun setDictionarySearchLimitWxId(id: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.DICTIONARY_SEARCH_LIMIT.key + "_wx_id", id)
    }

    //搜索作文锁定
    fun setSearchCompositionButLockedTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_title", value ?: "")
    }

    fun getSearchCompositionButLockedButton(): String {
        // Absent, null and empty stored values all lead to the built-in button text.
        return MMKV.defaultMMKV().decodeString(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun setSearchCompositionButLockedButton(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_button", value ?: "")
    }

    fun getSearchCompositionButLockedTitle(): String {
        // The title fallback differs from the button fallback above, so each piece can be empty
        // independently and still show its own default.
        return MMKV.defaultMMKV().decodeString(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "加入学霸营"
                }
            }
    }

    fun getSearchCompositionButLockedSubTitle(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_sub_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "解锁全部作文权限"
                }
            }
    }

    fun setSearchCompositionButLockedSubTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_sub_title", value ?: "")
    }

    fun getSearchCompositionButLockedWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_wx_extra","gh_placeholder") ?: "gh_placeholder"
    }

    fun setSearchCompositionButLockedWxExtra(extra: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_wx_extra", extra)
    }

    fun getSearchCompositionButLockedWxId(): String {
        // Only an absent key gives the fixed default id; a stored empty string is returned as is.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_wx_id","gh_placeholder") ?: "gh_placeholder"
    }

    fun setSearchCompositionButLockedWxId(id: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.key + "_wx_id", id)
    }

    //学习礼包
    fun setLearnGiftAlmostCompleteWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.key + "_wx_extra", extra)
    }

    fun setLearnGiftAlmostCompleteWxId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.key + "_wx_id", id)
    }

    fun getLearnGiftAlmostCompleteWxId(): String {
        // Only an absent key gives the fixed default id for the almost-complete gift.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"

    }

    fun getLearnGiftAlmostCompleteWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.key + "_wx_extra", "") ?: ""
    }

    fun setLearnGiftLoginSevenDaysAgoWxExtra(extra: String) {
        // Stored under common_learn_gift_login_seven_days_ago_wx_extra, separate from the
        // almost-complete gift's keys.
        MMKV.defaultMMKV().encode(ConfigItem.LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO.key + "_wx_extra", extra)
    }

    fun setLearnGiftLoginSevenDaysAgoWxId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO.key + "_wx_id", id)
    }

    //初一语文上线开关
    fun setSeventhGradeChineseIsOnlineEnabled(value: Boolean) {
        // Routed from type 69 in applyConfigList; online 1 stores true, anything else false.
        MMKV.defaultMMKV().encode(ConfigItem.SEVENTH_GRADE_CHINESE_IS_ONLINE.key, value)
    }

    //跟读字词练习评价
    fun setSpeakWordsEvaluateButton(value: String?) {
        // A null text is stored as "" under common_speak_words_evaluate_button.
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_WORDS_EVALUATE.key + "_button", value ?: "")
    }

    fun setSpeakWordsEvaluateWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_WORDS_EVALUATE.key + "_wx_extra", extra)
    }

    fun setSpeakWordsEvaluateId(id: String) {
        MMKV.defaultMMKV().encode(ConfigItem.SPEAK_WORDS_EVALUATE.key, id)
    }

    //更多体验机会
    fun setMoreExperienceOpportunityWxId(id: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.MORE_EXPERIENCE_OPPORTUNITY.key + "_wx_id", id)
    }

    fun setMoreExperienceOpportunityWxExtra(extra: String) {
        MMKV.defaultMMKV()
            .encode(ConfigItem.MORE_EXPERIENCE_OPPORTUNITY.key + "_wx_extra", extra)
    }

    fun getMoreExperienceOpportunityWxId(): String {
        // Only an absent key gives the fixed default id.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.MORE_EXPERIENCE_OPPORTUNITY.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun getMoreExperienceOpportunityWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.MORE_EXPERIENCE_OPPORTUNITY.key + "_wx_extra", "") ?: ""
    }

    //首页学霸营引导弹窗
    fun setGuideHomeCampDialogEnabled(value: Boolean) {
        // The switch uses the base key, while the id and extra use the _wx_id and _wx_extra
        // suffixes, so the three values do not overwrite one another.
        MMKV.defaultMMKV().encode(ConfigItem.GUIDE_HOME_CAMP_DIALOG.key, value)
    }

    fun getGuideHomeCampDialogEnabled(): Boolean {
        // Reads false until a switch has been stored.
        return MMKV.defaultMMKV().decodeBool(ConfigItem.GUIDE_HOME_CAMP_DIALOG.key, false)
    }

    //启动隐私弹窗
    fun setLaunchPrivacyDialogAlertEnabled(value: Boolean) {
        // Written by applyConfigList for type 39.
        MMKV.defaultMMKV().encode(ConfigItem.LAUNCH_PRIVACY_DIALOG_ALERT.key, value)
    }

    //首页引导
    fun setGuideHomeCampDialogWxId(wxId: String) {
        MMKV.defaultMMKV().encode(ConfigItem.GUIDE_HOME_CAMP_DIALOG.key + "_wx_id", wxId)
    }

    fun setGuideHomeCampDialogWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.GUIDE_HOME_CAMP_DIALOG.key + "_wx_extra", extra)
    }

    fun getGuideHomeCampDialogWxId(): String {
        // Only an absent key gives the fixed default id.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.GUIDE_HOME_CAMP_DIALOG.key + "_wx_id", "gh_placeholder") ?: "gh_placeholder"
    }

    fun getGuideHomeCampDialogWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.GUIDE_HOME_CAMP_DIALOG.key + "_wx_extra", "") ?: ""
    }

    //56会员购买
    fun setUserGuideBuyVipFor56Enabled(value: Boolean) {
        // Written by applyConfigList for type 67; online 1 stores true.
        MMKV.defaultMMKV().encode(ConfigItem.USER_GUIDE_BUY_VIP_FOR_56.key, value)
    }

    //学科课程学霸营弹窗
    fun setSubjectClassCampAlertWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_wx_extra", extra)
    }

    fun setSubjectClassCampAlertWxId(id: String) {
        // The id is stored under the base key, which getSubjectClassCampAlertId reads.
        MMKV.defaultMMKV().encode(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key, id)
    }

    fun setSubjectClassCampAlertButton(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_button", value ?: "")
    }

    /**
     * Despite its name, this writes to the _sub_title key that getSubjectClassCampAlertSubTitle
     * reads. A null or empty value there makes that getter fall back to its built-in subtitle.
     */
    fun setSubjectClassCampAlertIdPlaceholder(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_sub_title", value ?: "")
    }

    fun setSubjectClassCampAlertTitle(value: String?) {
        MMKV.defaultMMKV().encode(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_title", value ?: "")
    }

    fun getSubjectClassCampAlertWxExtra(): String {
        return MMKV.defaultMMKV().decodeString(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_wx_extra","") ?: ""
    }

    fun getSubjectClassCampAlertId(): String {
        // Only an absent key gives the fixed default id.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key, "gh_placeholder") ?: "gh_placeholder"
    }

    fun getSubjectClassCampAlertButton(): String {
        return MMKV.defaultMMKV().decodeString(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_button", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "参加学霸营"
                }
            }
    }

    fun getSubjectClassCampAlertSubTitle(): String {
        // For example, after setSubjectClassCampAlertIdPlaceholder(null) the stored value is "",
        // so this returns the built-in subtitle.
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_sub_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "免费领取会员视频"
                }
            }
    }

    fun getSubjectClassCampAlertTitle(): String {
        // Absent, null and empty stored values all lead to the built-in title.
        return MMKV.defaultMMKV().decodeString(ConfigItem.SUBJECT_CLASS_CAMP_ALERT.key + "_title", "")
            .run {
                if (!isNullOrEmpty()) {
                    this
                } else {
                    "加入学霸营"
                }
            }
    }

    //任务中心学霸营任务
    fun setTaskCenterCampTaskWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.TASK_CENTER_CAMP_TASK.key + "_wx_extra", extra)
    }

    fun setTaskCenterCampTaskId(id: String) {
        // The id uses the base key, and getTaskCenterCampTaskId reads the same slot.
        MMKV.defaultMMKV().encode(ConfigItem.TASK_CENTER_CAMP_TASK.key, id)
    }

    fun getTaskCenterCampTaskWxExtra(): String {
        return MMKV.defaultMMKV()
            .decodeString(ConfigItem.TASK_CENTER_CAMP_TASK.key + "_wx_extra", "") ?: ""
    }

    fun getTaskCenterCampTaskId(): String {
        // Only an absent key gives the fixed default id.
        return MMKV.defaultMMKV().decodeString(ConfigItem.TASK_CENTER_CAMP_TASK.key, "gh_placeholder") ?: "gh_placeholder"
    }

    //微信小程序弹窗
    fun setWxMiniProgramAlertWxExtra(extra: String) {
        MMKV.defaultMMKV().encode(ConfigItem.WX_MINI_PROGRAM_ALERT.key + "_wx_extra", extra)
    }

    fun setWxMiniProgramAlertId(id: String) {
        // The id is stored under the base key, and the extra goes under _wx_extra.
        MMKV.defaultMMKV().encode(ConfigItem.WX_MINI_PROGRAM_ALERT.key, id)
    }

}

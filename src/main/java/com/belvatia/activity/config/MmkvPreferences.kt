/*
 * Persists the app's small user settings and one-time UI flags as typed Kotlin properties and
 * functions, most of them thin wrappers over the process-wide default MMKV instance. Each getter
 * reads the store on every access and passes a default that is returned when the key is absent.
 * Each setter writes the new value straight away. Subject-scoped values (book, grade, term,
 * edition) are routed to separate keys by matching the subject string. Some defaults come from
 * AppLike or SemesterUtils at read time. Because the MMKV library must be initialized before
 * defaultMMKV() is used, none of these members may be touched before that setup has run.
 */
package com.belvatia.activity.config

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.PrefsUtils
import com.belvatia.activity.utils.SemesterUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.tencent.mmkv.MMKV

/**
 * A stateless singleton with no in-memory cache. A value written through one member is seen by the
 * next read from any caller. Defaults differ between members (false, true, -1, 0, 1 or fixed
 * strings), so check the decode call before assuming what "unset" looks like.
 */
object MmkvPreferences {

    //引导
    var isGuideHomeCampTrialDone: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_guide_home_camp_trial_done", false)
        set(value) {
            // Writing false stores an explicit false. On read this cannot be told apart from a key
            // that was never written, because the getter's default is also false.
            MMKV.defaultMMKV().encode("xxb_guide_home_camp_trial_done", value)
        }
    /**
     * This is a separate key from the trial flag above, so marking one done leaves the other
     * reading false until it is set as well.
     */
    var isGuideHomeCampTrialFingerDone: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_guide_home_camp_trial_finger_done", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_guide_home_camp_trial_finger_done", value)
        }

    /**
     * The getter and setter share one literal key. Changing that literal in either place, or in
     * both, makes earlier stored values unreachable, and the flag reads false again.
     */
    var isGuideHomeTrailChineseDone: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_guide_home_trail_chinese_done", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_guide_home_trail_chinese_done", value)
        }

    var isGuideHomeTrialChineseFingerDone: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_guide_home_trial_chinese_finger_done", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_guide_home_trial_chinese_finger_done", value)
        }

    var isGuideBHomeCampDialog: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_guide_b_home_camp_dialog", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_guide_b_home_camp_dialog", value)
        }

    var isShowFirstCompleteSubSuperCourse: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_show_first_complete_sub_super_course", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_show_first_complete_sub_super_course", value)
        }

    var isShowSuperCourseGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_show_super_course_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_show_super_course_guide", value)
        }

    var isSubClassHasShowedHandleView: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_sub_class_has_showed_handle_view", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_sub_class_has_showed_handle_view", value)
        }

    var isShowSubSuperCourseGuideHasVideo: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_show_sub_super_course_guide_has_video", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_show_sub_super_course_guide_has_video", value)
        }

    var isShowSubSuperCourseVideoFirstContentGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_show_sub_super_course_video_first_content_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_show_sub_super_course_video_first_content_guide", value)
        }

    var isHadShowSuperCourseLogGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_had_show_super_course_log_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_had_show_super_course_log_guide", value)
        }

    var isShowedSuperCourseCompleteGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_is_showed_super_course_complete_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_is_showed_super_course_complete_guide", value)
        }

    //是否是测试包
    var isWxMiniprogramTestType: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_wx_miniprogram_test_type", false)
        set(value) {
            // Defaults to false until something writes true.
            MMKV.defaultMMKV().encode("xxb_global_wx_miniprogram_test_type", value)
        }

    /**
     * 设置是否需要用户视频体验测试
     */
    var isSubjectClassVideoExperiences: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subject_class_video_experiences", false)
        set(value) {
            // Defaults to false. The stored value persists across launches until it is
            // overwritten.
            MMKV.defaultMMKV().encode("xxb_subject_class_video_experiences", value)
        }

    //学科首页小豹小课是否引导过
    var isSubjectClassLeopardGuided: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subject_class_leopard_ guided", false)
        set(value) {
            // The getter and setter must keep exactly the same key literal, including its inner
            // spacing. A reader that uses a differently spelled key would always get the default
            // false.
            MMKV.defaultMMKV().encode("xxb_subject_class_leopard_ guided", value)
        }

    var isSubjectBackAlert: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subject_back_alert", false)
        set(value) {
            // Both back-alert flags are independent keys, and each defaults to false.
            MMKV.defaultMMKV().encode("xxb_subject_back_alert", value)
        }

    var isSubjectBackAlertThreeMinus: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subject_back_alert_three_minus", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_subject_back_alert_three_minus", value)
        }

    var isSubjectCourseGuideShow: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subject_course_guide_show", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_subject_course_guide_show", value)
        }

    fun setCourseGuessLearnShow(subject: String, value: Boolean) {
        // The key is the fixed prefix with the subject appended and no separator. For example,
        // subject "math" writes a key ending in "showmath". Any subject string is accepted, so
        // each distinct string gets its own flag.
        MMKV.defaultMMKV().encode("xxb_subject_course_guess_learn_show$subject", value)
    }

    fun isCourseGuessLearnShow(subject: String) : Boolean {
        // This reads the same composed key as setCourseGuessLearnShow. The subject must match
        // exactly, character for character. A subject that was never written reads false.
        return MMKV.defaultMMKV().decodeBool("xxb_subject_course_guess_learn_show$subject", false)
    }
    var isSubjectCoursePopFourShow: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subject_course_pop_four_show", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_subject_course_pop_four_show", value)
        }

    var isCollectAlertShown: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_collect_alert_shown", false)
        set(value) {
            // Defaults to false, so the alert counts as not yet shown on a fresh install.
            MMKV.defaultMMKV().encode("xxb_global_collect_alert_shown", value)
        }

    var isFixSensors51210: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_fix_sensors_51210", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_fix_sensors_51210", value)
        }

    /**
     * This reads through PrefsUtils, which needs a Context, rather than MMKV, so the value lives
     * in a different store from every key in this object. It returns an empty string until
     * saveAppVersion has run.
     */
    fun getLastAppVersion(context: Context) =
            PrefsUtils.getString(context, "last_app_version", "")

    /**
     * Writes the same "last_app_version" key that getLastAppVersion reads, through the same
     * PrefsUtils store.
     */
    fun saveAppVersion(context: Context, version: String) =
            PrefsUtils.putString(context, "last_app_version", version)

    /**
     * The subject must equal one of the three literal names. Each name picks its own book key. The
     * result is -1 both when nothing is stored and when the subject matches no branch, so a caller
     * cannot tell those two cases apart.
     */
    fun getBook(subject: String) = when(subject){
        "语文" -> MMKV.defaultMMKV().decodeInt("xxb_subject_chinese_book", -1)
        "数学" -> MMKV.defaultMMKV().decodeInt("xxb_subject_math_book", -1)
        "英语" -> MMKV.defaultMMKV().decodeInt("xxb_subject_english_book", -1)
        else -> -1
    }

    /**
     * Uses the same three-way subject mapping as getBook. The -1 "not set" value is what
     * getGradeOrDefault checks for before it falls back to the app's current grade.
     */
    fun getGrade(subject: String) = when(subject){
        "语文" -> MMKV.defaultMMKV().decodeInt("xxb_subject_chinese_grade", -1)
        "数学" -> MMKV.defaultMMKV().decodeInt("xxb_subject_math_grade", -1)
        "英语" -> MMKV.defaultMMKV().decodeInt("xxb_subject_english_grade", -1)
        else -> -1
    }

    /**
     * The result is the stored grade if one exists. Otherwise it falls back by login state. For
     * example, a stored 3 returns 3. With nothing stored, getGrade gives -1, so a guest gets
     * AppLike.instance.selectedStage and anyone else gets AppLike.instance.grade. An explicitly
     * stored -1 also takes the fallback.
     */
    fun getGradeOrDefault(subject: String) = getGrade(subject).let {
        if(it == -1) {
            if(AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
        } else it
    }

    /**
     * The default argument SemesterUtils.getSemesterNumber() is evaluated on every call, even when
     * a term is already stored. An unmatched subject returns -1, not the current semester.
     */
    fun getTerm(subject: String) = when(subject){
        "语文" -> MMKV.defaultMMKV().decodeInt("xxb_subject_chinese_term", SemesterUtils.getSemesterNumber())
        "数学" -> MMKV.defaultMMKV().decodeInt("xxb_subject_math_term", SemesterUtils.getSemesterNumber())
        "英语" -> MMKV.defaultMMKV().decodeInt("xxb_subject_english_term", SemesterUtils.getSemesterNumber())
        else -> -1
    }

    /**
     * A known subject with no stored edition reads 1. An unmatched subject reads -1.
     */
    fun getEdition(subject: String) = when(subject){
        "语文" -> MMKV.defaultMMKV().decodeInt("xxb_subject_chinese_edition", 1)
        "数学" -> MMKV.defaultMMKV().decodeInt("xxb_subject_math_edition", 1)
        "英语" -> MMKV.defaultMMKV().decodeInt("xxb_subject_english_edition", 1)
        else -> -1
    }

    /**
     * An unmatched subject falls through the when with no branch and writes nothing, without
     * raising an error. For example, setBook("x", 5) leaves getBook("x") returning -1.
     */
    fun setBook(subject: String, value: Int) {
        when (subject) {
            "语文" ->
                MMKV.defaultMMKV().encode("xxb_subject_chinese_book", value)
            "数学" ->
                MMKV.defaultMMKV().encode("xxb_subject_math_book", value)
            "英语" ->
                MMKV.defaultMMKV().encode("xxb_subject_english_book", value)
        }
    }

    /**
     * Storing -1 here makes getGradeOrDefault treat the subject as unset again and fall back to
     * AppLike's grade.
     */
    fun setGrade(subject: String, value: Int) {
        when (subject) {
            "语文" ->
                MMKV.defaultMMKV().encode("xxb_subject_chinese_grade", value)
            "数学" ->
                MMKV.defaultMMKV().encode("xxb_subject_math_grade", value)
            "英语" ->
                MMKV.defaultMMKV().encode("xxb_subject_english_grade", value)
        }
    }

    /**
     * Once a term is written for a subject, getTerm returns it from then on, and later changes to
     * the computed semester no longer affect that subject.
     */
    fun setTerm(subject: String, value: Int) {
        when (subject) {
            "语文" ->
                MMKV.defaultMMKV().encode("xxb_subject_chinese_term", value)
            "数学" ->
                MMKV.defaultMMKV().encode("xxb_subject_math_term", value)
            "英语" ->
                MMKV.defaultMMKV().encode("xxb_subject_english_term", value)
        }
    }

    /**
     * The same routing as the other setters applies. Only the three literal subject names are
     * stored, and any other subject is ignored.
     */
    fun setEdition(subject: String, value: Int) {
        when (subject) {
            "语文" ->
                MMKV.defaultMMKV().encode("xxb_subject_chinese_edition", value)
            "数学" ->
                MMKV.defaultMMKV().encode("xxb_subject_math_edition", value)
            "英语" ->
                MMKV.defaultMMKV().encode("xxb_subject_english_edition", value)
        }
    }

    /**
     * 当前学科的播放总秒数
     */
    fun addLearnSeconds(subject: String,value: Int) {
        // This reads the running total, adds the given value and writes it back. For example, 120
        // stored plus 45 becomes 165. A negative value lowers the total. Int addition wraps, so
        // past Int.MAX_VALUE the total becomes negative. Unlike setBook, any subject string gets
        // its own key.
        val totalSeconds  = getLearnSeconds(subject) + value
        MMKV.defaultMMKV().encode("xxb_subject_learn_seconds_$subject", totalSeconds)
    }

    /**
     * Defaults to 0 for a subject that has never accumulated time.
     */
    fun getLearnSeconds(subject: String) : Int   = MMKV.defaultMMKV().decodeInt("xxb_subject_learn_seconds_$subject",0)

    var dailyImageAdDate: String
        get() = MMKV.defaultMMKV().decodeString("xxb_home_daily_image_ad_date", "") ?: ""
        set(value) {
            // The getter never returns null: the elvis operator turns a missing or null decode
            // into an empty string.
            MMKV.defaultMMKV().encode("xxb_home_daily_image_ad_date", value)
        }

    var dictionarySearchDate: String
        get() = MMKV.defaultMMKV().decodeString("xxb_tool_dictionary_search_date", "") ?: ""
        set(value) {
            // This date and dictionarySearchTimes are stored independently. Nothing here resets
            // the count when the date changes, so callers must keep the two in step.
            MMKV.defaultMMKV().encode("xxb_tool_dictionary_search_date", value)
        }

    var dictionarySearchTimes: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_dictionary_search_times", 0)
        set(value) {
            // Defaults to 0. The setter stores whatever count it is given, with no bounds check.
            MMKV.defaultMMKV().encode("xxb_tool_dictionary_search_times", value)
        }

    /** The version of the dictionary stored in the local tables; 0 before the first download. */
    var dictionaryVersion: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_dictionary_version", 0)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_dictionary_version", value)
        }

    var knowledgeTerm: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_knowledge_term", SemesterUtils.getSemesterNumber())
        set(value) {
            // After the first write, the stored term wins over the computed semester.
            MMKV.defaultMMKV().encode("xxb_tool_knowledge_term", value)
        }

    /**
     * Each tool page keeps its own book and grade pair, with -1 meaning nothing chosen. These keys
     * are separate from the per-subject values used by getBook and getGrade.
     */
    var characterBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_character_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_character_book", value)
        }

    var characterGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_character_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_character_grade", value)
        }

    var wordBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_word_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_word_book", value)
        }

    var wordGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_word_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_word_grade", value)
        }

    /**
     * Like the other tool pairs, this one defaults to -1 and is independent of every other tool's
     * selection.
     */
    var speakBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_speak_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_speak_book", value)
        }

    var speakGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_speak_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_speak_grade", value)
        }

    var listenBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_listen_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_listen_book", value)
        }

    var listenGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_listen_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_listen_grade", value)
        }

    var listenTextBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_listen_text_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_listen_text_book", value)
        }

    var listenTextGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_listen_text_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_listen_text_grade", value)
        }

    /**
     * Unlike the neighbouring book and grade values, which default to -1, this one defaults to 1.
     */
    var listenTextSubject: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_listen_text_subject", 1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_listen_text_subject", value)
        }

    var dictationBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_dictation_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_dictation_book", value)
        }

    var dictationGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_dictation_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_dictation_grade", value)
        }

    /**
     * Read-only here, with a default of 0. This object has no setter for the key.
     */
    val wrongNoteType: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_global_wrong_note_type",0)

    /**
     * Follows the same -1 "nothing chosen" convention as the other tool book and grade keys.
     */
    var arithmeticBook: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_arithmetic_book", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_arithmetic_book", value)
        }

    var arithmeticGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_arithmetic_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_tool_arithmetic_grade", value)
        }

    /**
     * Until it is written, the default follows AppLike.instance.grade at the moment of each read.
     */
    var pkGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_tool_pk_grade", AppLike.instance.grade)
        set(value) {
            // After this write, the stored grade is returned regardless of later changes to
            // AppLike's grade.
            MMKV.defaultMMKV().encode("xxb_tool_pk_grade", value)
        }

    var learnViewDate: String
        get() = MMKV.defaultMMKV().decodeString("xxb_home_learn_view_date", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_home_learn_view_date", value)
        }

    /**
     * A Long counter that defaults to 0. Its unit is whatever callers write.
     */
    var learnViewTotalTime: Long
        get() = MMKV.defaultMMKV().decodeLong("xxb_home_learn_view_total_time", 0)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_home_learn_view_total_time", value)
        }

    /**
     * Stored separately from learnViewTotalTime, so updating one does not change the other.
     */
    var learnViewTodayTime: Long
        get() = MMKV.defaultMMKV().decodeLong("xxb_home_learn_view_today_time", 0)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_home_learn_view_today_time", value)
        }

    /**
     * Both counters are zeroed through their property setters. learnViewDate is left as it was.
     */
    fun resetLearnViewTimes() {
        learnViewTodayTime = 0
        learnViewTotalTime = 0
    }

    /**
     * Defaults to true, so voice counts as on until something explicitly stores false.
     */
    var isVoiceOn: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_voice_on", true)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_voice_on", value)
        }

    var isMiniProgramAlert: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_mini_program_alert", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_mini_program_alert", value)
        }

    var isResumeFuncHandled: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_resume_func_handled", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_resume_func_handled", value)
        }

    /**
     * Defaults to true, so before any write the notification reads as closed by the user.
     */
    var isUserCloseNotification: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_user_close_notifition", true)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_user_close_notifition", value)
        }

    var notificationAlertDate: String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_notification_alert_date", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_notification_alert_date", value)
        }

    /**
     * The key includes the uid through a string template. A null uid becomes the text "null", so
     * every null-uid call shares one key. With nothing stored, the result is an empty string.
     */
    fun getBindParentAlertDate(uid: String?): String =
            MMKV.defaultMMKV().decodeString("xxb_global_bind_parent_alert_date_$uid", "") ?: ""

    /**
     * Must be called with the same uid as the matching getBindParentAlertDate so that both build
     * the same key.
     */
    fun setBindParentAlertDate(uid: String?, date: String) {
        MMKV.defaultMMKV().encode("xxb_global_bind_parent_alert_date_$uid", date)
    }

    var vipAlertDate: String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_vip_alert_date", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_vip_alert_date", value)
        }

    /**
     * Defaults to -1 while no temporary grade has been stored.
     */
    var tempGrade: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_global_temp_grade", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_temp_grade", value)
        }

    /**
     * Defaults to 0 until something is stored.
     */
    var scholarForVisitor: Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_global_scholar_for_visitor", 0)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_scholar_for_visitor", value)
        }

    /**
     * When nothing is stored, the getter returns the same fixed term label that it passes as the
     * decode default. It never returns null.
     */
    var tempTerm: String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_temp_term", "上") ?: "上"
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_temp_term", value)
        }

    /**
     * Defaults to 1f until a speed is saved. The setter stores any Float as given.
     */
    var playerSpeed: Float
        get() = MMKV.defaultMMKV().decodeFloat("xxb_global_player_speed", 1f)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_player_speed", value)
        }

    var courseLastFetchDate: String
        get() = MMKV.defaultMMKV().decodeString("xxb_course_last_fetch_date", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_course_last_fetch_date", value)
        }

    var invitationImage: String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_invitation_image", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_invitation_image", value)
        }

    var dailyShareImage: String
        get() = MMKV.defaultMMKV().decodeString("xxb_daily_share_image", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_daily_share_image", value)
        }

    var eyeProtectionEnable : Boolean
            get() = MMKV.defaultMMKV().decodeBool("xxb_eye_protection_enable", false)
            set(value) {
                MMKV.defaultMMKV().encode("xxb_eye_protection_enable", value)
            }

    /**
     * The eye-protection integers each have their own fixed default. The setters store any Int
     * without clamping it to a range.
     */
    var eyeProtectionColor : Int
            get() = MMKV.defaultMMKV().decodeInt("xxb_eye_protection_color", 40)
            set(value) {
                MMKV.defaultMMKV().encode("xxb_eye_protection_color", value)
            }

    var eyeProtectionIntensity : Int
            get() = MMKV.defaultMMKV().decodeInt("xxb_eye_protection_intensity", 20)
            set(value) {
                MMKV.defaultMMKV().encode("xxb_eye_protection_intensity", value)
            }

    var eyeProtectionDim : Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_eye_protection_dim", 10)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_eye_protection_dim", value)
        }

    /**
     * Defaults to -1 while no country has been stored.
     */
    var defaultCountryId : Int
        get() = MMKV.defaultMMKV().decodeInt("xxb_global_default_country_id", -1)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_default_country_id", value)
        }

    /**
     * Falls back to a fixed code string both when the key is absent and when the decode yields
     * null, so the getter never returns null.
     */
    var defaultCountryCode : String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_default_country_code", "86") ?: "86"
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_default_country_code", value)
        }

    var defaultPhone : String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_default_phone", "") ?: ""
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_default_phone", value)
        }

    var isPosterGuideDone: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_poster_guide_done", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_poster_guide_done", value)
        }

    var isVideoInteractGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_video_interact_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_video_interact_guide", value)
        }

    var isVideoInteractSpeakGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_video_interact_speak_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_video_interact_speak_guide", value)
        }

    var isVideoInteractJudgeGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_video_interact_judge_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_video_interact_judge_guide", value)
        }

    var isVideoInteractLineGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_video_interact_line_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_video_interact_line_guide", value)
        }

    var isVideoInteractChoiceGuide: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_video_interact_choice_guide", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_video_interact_choice_guide", value)
        }

    var isLifelongVipCouponShown: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_lifelong_vip_coupon_shown", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_lifelong_vip_coupon_shown", value)
        }

    /**
     * Unlike most flags here, this one defaults to true until it is set to false.
     */
    var isWelcomeOne: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_welcome_one", true)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_welcome_one", value)
        }

    var isDebugMode: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_debug_mode", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_debug_mode", value)
        }

    /**
     * This flag is stored separately from debugHost, so a saved host and the enable switch can be
     * changed independently.
     */
    var isDebugHostEnable: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_debug_host_enable", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_debug_host_enable", value)
        }

    /**
     * Write-only: this object has no getter for this key.
     */
    fun setShouldAutoOneStepLogin(value: Boolean) {
        MMKV.defaultMMKV().encode("xxb_global_should_auto_one_step_login", value)
    }

    var isNineNineCampUser: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_is_9_9_camp_user", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_is_9_9_camp_user", value)
        }

    /**
     * When no host has been saved, the getter returns a fixed placeholder host string and never
     * returns null.
     */
    var debugHost: String
        get() = MMKV.defaultMMKV().decodeString("xxb_global_debug_host", "https://test.example") ?: "https://test.example"
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_debug_host", value)
        }

    /**
     * Write-only: this object has no getter for this key.
     */
    fun setGuideWishListDone(value: Boolean) {
        MMKV.defaultMMKV().encode("xxb_guide_wish_list_done", value)
    }

    var isGuideLoginDialog: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_guide_login_dialog", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_guide_login_dialog", value)
        }

    var isReadAheadGuidePopShow: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_read_ahead_guide_pop_show", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_read_ahead_guide_pop_show", value)
        }

    /**
     * Defaults to false on a fresh install, until it is set.
     */
    var isLaunchPrivacyAlerted: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_global_launch_privacy_alerted", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_global_launch_privacy_alerted", value)
        }

    var isCourseSketchGuideShow: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_course_sketch_guide_show", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_course_sketch_guide_show", value)
        }

    var isCourseFollowUpGuideShow: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_course_follow_up_guide_show", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_course_follow_up_guide_show", value)
        }

    /**
     * When nothing is stored, the getter returns a fixed placeholder date string rather than an
     * empty one.
     */
    var addTeacherPopShowTime: String
        get() = MMKV.defaultMMKV().decodeString("add_teacher_pop_show_time", "2000-01-01") ?: "2000-01-01"
        set(value) {
            MMKV.defaultMMKV().encode("add_teacher_pop_show_time", value)
        }

    /**
     * Uses an expression body, so this returns the Boolean result of MMKV's encode. The other
     * setters here return Unit.
     */
    fun setGuideCampVideoNeedShow(value: Boolean) = MMKV.defaultMMKV().encode("xxb_guide_camp_video_need_show", value)

    var isSubsectionHasShowedHandleView: Boolean
        get() = MMKV.defaultMMKV().decodeBool("xxb_subsection_has_showed_handle_view", false)
        set(value) {
            MMKV.defaultMMKV().encode("xxb_subsection_has_showed_handle_view", value)
        }

    //保存用户课程版本列表
    fun setUserCourseEditionList(list: String) {
        // Stores the whole list as a single string and replaces any earlier list in full.
        MMKV.defaultMMKV().encode("xxb_user_course_edition_list", list)
    }

    /**
     * How far the server clock runs ahead of the device clock; 0 until a server time is known.
     */
    fun getTimeInterval(): Long {
        // SyncTimeHelper is queried even when the method ends up returning 0.
        val serverNow = SyncTimeHelper.singleton.currentTime()
        // AppLike.instance.serverTimeMillis equal to -1L is treated as "no server time yet", and
        // the method returns 0. Otherwise, for example, serverNow 10_000_500 minus a device time
        // of 10_000_000 gives 500. The result is negative when the server is behind. The device
        // clock is read after serverNow, so any delay between the two reads shifts the result
        // slightly.
        return if (AppLike.instance.serverTimeMillis == -1L) 0L else serverNow - System.currentTimeMillis()
    }
}

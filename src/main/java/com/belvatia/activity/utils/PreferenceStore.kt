/*
 * Keeps the app's small settings and bookkeeping values under fixed string keys and reads them
 * back, handing every read and write to XXBPreference. Each setting has a setter and a getter that
 * share one key, and each getter supplies its own default for when nothing has been stored.
 * Textbook choices (edition, grade, term) are kept per feature under separate keys, and a generic
 * set takes the subject name as part of the key. A few keys are built at call time from a prefix
 * plus caller values, so the same arguments must be passed to the getter and the setter.
 */
package com.belvatia.activity.utils

import android.content.Context
import com.belvatia.activity.AppLike

/**
 * Stateless object: it holds only key constants, so all state lives in the preference store behind
 * XXBPreference and values persist across calls.
 */
object PreferenceStore {
    private const val TERM = "term"
    private const val IS_VOICE_ON = "is_voice_on"
    private const val IS_GREET_VOICE_ON = "is_greet_voice_on"
    private const val IS_SUMMER_UPDATE_GRADE_AUTO = "is_summer_update_grade_auto"
    private const val TINKER_SUCCESS_RESTART_APP = "tinker_success_restart_app"
    private const val DAILY_IMG = "daily_img"
    private const val SPLASH_FILE = "splash_file"

    /**
     * The word-book keys end in "_int" while the other per-feature keys do not; a renamed key
     * reads a different entry, so saved values are no longer found.
     */
    private const val SP_KEY_WORD_BOOK_EDITION_INT = "recite_word_chosen_book_edition_int"
    private const val SP_KEY_WORD_BOOK_GRADE_INT = "recite_word_chosen_book_grade_int"
    private const val SP_KEY_WORD_BOOK_TERM_INT = "recite_word_chosen_book_term_int"
    private const val SP_KEY_ARITHMETIC_BOOK_EDITION = "arithmetic_chosen_book_edition"
    private const val SP_KEY_ARITHMETIC_BOOK_GRADE = "arithmetic_chosen_book_grade"
    private const val SP_KEY_ARITHMETIC_BOOK_TERM = "arithmetic_chosen_book_term"
    private const val SP_KEY_DICTATION_BOOK_EDITION = "dictation_chosen_book_edition"
    private const val SP_KEY_DICTATION_BOOK_GRADE = "dictation_chosen_book_grade"
    private const val SP_KEY_DICTATION_BOOK_TERM = "dictation_chosen_book_term"
    private const val SP_KEY_LISTEN_BOOK_EDITION = "listen_chosen_book_edition"
    private const val SP_KEY_LISTEN_BOOK_GRADE = "listen_chosen_book_grade"
    private const val SP_KEY_LISTEN_BOOK_TERM = "listen_chosen_book_term"
    private const val SP_KEY_SPEAK_BOOK_EDITION = "speak_chosen_book_edition"
    private const val SP_KEY_SPEAK_BOOK_GRADE = "speak_chosen_book_grade"
    private const val SP_KEY_SPEAK_BOOK_TERM = "speak_chosen_book_term"
    private const val SP_KEY_FINGER_READER_ADD_BOOK_GRADE = "finger_reader_add_book_grade"
    private const val SP_KEY_DICTATION_BOOK_CHECK_UPDATE_DATE = "dictation_book_check_update_date"
    private const val SP_KEY_DICTATION_ORDER = "dictation_order"
    private const val DAILY_SHARE_IMG_URL = "daily_share_img_url"
    private const val LAST_REFRESH_DATE = "last_refresh_date"
    private const val LAST_CHECK_APP_UPGRADE_DATE = "last_check_app_upgrade_date"
    /**
     * Unlike the other keys, this one is never used alone; setVipAlertDate and getVipAlertDate
     * place it between a uid and an app version.
     */
    private const val PREF_VIP_ALERT_DATE = "LastAlertVIPExpiredDate"
    private const val REJECT_OR_PRAISED = "reject_or_praised"
    private const val PRAISE_APP_VERSION_CODE = "praise_app_version_code"
    private const val LAST_SHOW_PRAISE_DIALOG_DATE = "last_show_praise_dialog_date"
    private const val SHOW_SKETCH_GUIDE = "show_sketch_guide"
    private const val LAST_APP_VERSION = "last_app_version"
    /**
     * These three are prefixes, not full keys: the subject name is appended, giving one entry per
     * subject.
     */
    private const val SUBJECT_EDITION = "subject_edition_"
    private const val SUBJECT_GRADE = "subject_grade_"
    private const val SUBJECT_TERM = "subject_term_"

    fun setIsVoiceOn(context: Context, isVoiceOn: Boolean) {
        XXBPreference.putBoolean(context, IS_VOICE_ON, isVoiceOn)
    }

    /**
     * Reads true when nothing has been saved yet.
     */
    fun isVoiceOn(context: Context) = XXBPreference.getBoolean(context, IS_VOICE_ON, true)

    fun setTerm(context: Context, term: String) {
        XXBPreference.putString(context, TERM, term)
    }

    /**
     * The default is a fixed literal, returned until setTerm stores a value; this is a String,
     * separate from the Int terms below.
     */
    fun getTerm(context: Context): String = XXBPreference.getString(context, TERM, "上")

    /**
     * Passes null as the default, so the result is null until setLastAppVersion has run once.
     */
    fun getLastAppVersion(context: Context): String? = XXBPreference.getString(context, LAST_APP_VERSION, null)

    /**
     * Expression body, so its return type is whatever XXBPreference.putString returns rather than
     * Unit as in the other setters.
     */
    fun setLastAppVersion(context: Context, version: String) = XXBPreference.putString(context, LAST_APP_VERSION, version)

    fun setIsGreetVoiceOn(context: Context, isGreetVoiceOn: Boolean) {
        XXBPreference.putBoolean(context, IS_GREET_VOICE_ON, isGreetVoiceOn)
    }

    fun isGreetVoiceOn(context: Context) = XXBPreference.getBoolean(context, IS_GREET_VOICE_ON, true)

    fun setIsSummerUpdateGradeAuto(context: Context, isUpdateGradeAuto: Boolean) {
        XXBPreference.putBoolean(context, IS_SUMMER_UPDATE_GRADE_AUTO, isUpdateGradeAuto)
    }

    /**
     * Defaults to false, unlike the two voice switches above, which default to true.
     */
    fun isSummerUpdateGradeAuto(context: Context) = XXBPreference.getBoolean(context, IS_SUMMER_UPDATE_GRADE_AUTO, false)

    /**
     * Key example: subject "math" with edition 2 stores 2 under "subject_edition_math".
     */
    fun setSubjectEdition(context: Context, subject: String, edition: Int) {
        XXBPreference.putInt(context, "$SUBJECT_EDITION$subject", edition)
    }

    /**
     * Defaults to -1, whereas the fixed per-feature edition getters below default to 1.
     */
    fun getSubjectEdition(context: Context, subject: String): Int =
        XXBPreference.getInt(context, "$SUBJECT_EDITION$subject", -1)

    fun setSubjectGrade(context: Context, subject: String, grade: Int) {
        XXBPreference.putInt(context, "$SUBJECT_GRADE$subject", grade)
    }

    fun getSubjectGrade(context: Context, subject: String): Int =
        XXBPreference.getInt(context, "$SUBJECT_GRADE$subject", -1)

    fun setSubjectTerm(context: Context, subject: String, term: Int) {
        XXBPreference.putInt(context, "$SUBJECT_TERM$subject", term)
    }

    /**
     * The default is computed on each call, so while nothing is stored the result follows whatever
     * DateUtils.getTermInt() returns at that moment and can change between calls.
     */
    fun getSubjectTerm(context: Context, subject: String): Int =
        XXBPreference.getInt(context, "$SUBJECT_TERM$subject", DateUtils.getTermInt())

    fun setArithmeticEdition(context: Context, edition: Int) {
        XXBPreference.putInt(context, SP_KEY_ARITHMETIC_BOOK_EDITION, edition)
    }

    /**
     * Arithmetic, listening, speaking, dictation and word books use the same defaults: edition 1,
     * grade -1 and term from DateUtils.getTermInt().
     */
    fun getArithmeticEdition(context: Context): Int = XXBPreference.getInt(context, SP_KEY_ARITHMETIC_BOOK_EDITION, 1)

    fun setArithmeticGrade(context: Context, grade: Int) {
        XXBPreference.putInt(context, SP_KEY_ARITHMETIC_BOOK_GRADE, grade)
    }

    fun getArithmeticGrade(context: Context): Int = XXBPreference.getInt(context, SP_KEY_ARITHMETIC_BOOK_GRADE, -1)

    fun setArithmeticTerm(context: Context, term: Int) {
        XXBPreference.putInt(context, SP_KEY_ARITHMETIC_BOOK_TERM, term)
    }

    /**
     * Once setArithmeticTerm has stored a value, the date-based default is no longer used, even
     * after the date moves on.
     */
    fun getArithmeticTerm(context: Context): Int =
        XXBPreference.getInt(context, SP_KEY_ARITHMETIC_BOOK_TERM, DateUtils.getTermInt())

    fun setListeningEdition(context: Context, edition: Int) {
        XXBPreference.putInt(context, SP_KEY_LISTEN_BOOK_EDITION, edition)
    }

    fun getListeningEdition(context: Context): Int = XXBPreference.getInt(context, SP_KEY_LISTEN_BOOK_EDITION, 1)

    fun setListeningGrade(context: Context, grade: Int) {
        XXBPreference.putInt(context, SP_KEY_LISTEN_BOOK_GRADE, grade)
    }

    fun getListeningGrade(context: Context): Int = XXBPreference.getInt(context, SP_KEY_LISTEN_BOOK_GRADE, -1)

    fun setListeningTerm(context: Context, term: Int) {
        XXBPreference.putInt(context, SP_KEY_LISTEN_BOOK_TERM, term)
    }

    fun getListeningTerm(context: Context): Int =
        XXBPreference.getInt(context, SP_KEY_LISTEN_BOOK_TERM, DateUtils.getTermInt())

    fun setSpeakingEdition(context: Context, edition: Int) {
        XXBPreference.putInt(context, SP_KEY_SPEAK_BOOK_EDITION, edition)
    }

    fun getSpeakingEdition(context: Context): Int = XXBPreference.getInt(context, SP_KEY_SPEAK_BOOK_EDITION, 1)

    fun setSpeakingGrade(context: Context, grade: Int) {
        XXBPreference.putInt(context, SP_KEY_SPEAK_BOOK_GRADE, grade)
    }

    fun getSpeakingGrade(context: Context): Int = XXBPreference.getInt(context, SP_KEY_SPEAK_BOOK_GRADE, -1)

    fun setSpeakingTerm(context: Context, term: Int) {
        XXBPreference.putInt(context, SP_KEY_SPEAK_BOOK_TERM, term)
    }

    fun getSpeakingTerm(context: Context): Int =
        XXBPreference.getInt(context, SP_KEY_SPEAK_BOOK_TERM, DateUtils.getTermInt())

    fun setDictationEdition(context: Context, edition: Int) {
        XXBPreference.putInt(context, SP_KEY_DICTATION_BOOK_EDITION, edition)
    }

    fun getDictationEdition(context: Context): Int = XXBPreference.getInt(context, SP_KEY_DICTATION_BOOK_EDITION, 1)

    fun setDictationGrade(context: Context, grade: Int) {
        XXBPreference.putInt(context, SP_KEY_DICTATION_BOOK_GRADE, grade)
    }

    fun getDictationGrade(context: Context): Int = XXBPreference.getInt(context, SP_KEY_DICTATION_BOOK_GRADE, -1)

    fun setDictationTerm(context: Context, term: Int) {
        XXBPreference.putInt(context, SP_KEY_DICTATION_BOOK_TERM, term)
    }

    fun getDictationTerm(context: Context): Int =
        XXBPreference.getInt(context, SP_KEY_DICTATION_BOOK_TERM, DateUtils.getTermInt())

    fun setWordEdition(context: Context, edition: Int) {
        XXBPreference.putInt(context, SP_KEY_WORD_BOOK_EDITION_INT, edition)
    }

    fun getWordEdition(context: Context): Int = XXBPreference.getInt(context, SP_KEY_WORD_BOOK_EDITION_INT, 1)

    fun setWordGrade(context: Context, grade: Int) {
        XXBPreference.putInt(context, SP_KEY_WORD_BOOK_GRADE_INT, grade)
    }

    fun getWordGrade(context: Context): Int = XXBPreference.getInt(context, SP_KEY_WORD_BOOK_GRADE_INT, -1)

    fun setWordTerm(context: Context, term: Int) {
        XXBPreference.putInt(context, SP_KEY_WORD_BOOK_TERM_INT, term)
    }

    fun getWordTerm(context: Context): Int =
        XXBPreference.getInt(context, SP_KEY_WORD_BOOK_TERM_INT, DateUtils.getTermInt())

    fun setFingerReaderAddBookGrade(context: Context, grade: Int) {
        XXBPreference.putInt(context, SP_KEY_FINGER_READER_ADD_BOOK_GRADE, grade)
    }

    /**
     * The caller chooses the default, so the result for an unset grade depends on the call site.
     */
    fun getFingerReaderAddBookGrade(context: Context, defaultGrade: Int): Int =
        XXBPreference.getInt(context, SP_KEY_FINGER_READER_ADD_BOOK_GRADE, defaultGrade)

    fun setDictationBookCheckUpdateDate(context: Context, date: String) {
        XXBPreference.putString(context, SP_KEY_DICTATION_BOOK_CHECK_UPDATE_DATE, date)
    }

    /**
     * Returns the empty string until setDictationBookCheckUpdateDate has stored a date.
     */
    fun getDictationBookCheckUpdateDate(context: Context): String =
        XXBPreference.getString(context, SP_KEY_DICTATION_BOOK_CHECK_UPDATE_DATE, "")

    fun setDictationOrder(context: Context, order: Boolean) {
        XXBPreference.putBoolean(context, SP_KEY_DICTATION_ORDER, order)
    }

    /**
     * Defaults to true when no order has been saved.
     */
    fun getDictationOrder(context: Context): Boolean =
        XXBPreference.getBoolean(context, SP_KEY_DICTATION_ORDER, true)

    fun setDailyShareImgUrl(context: Context, url: String) {
        XXBPreference.putString(context, DAILY_SHARE_IMG_URL, url)
    }

    fun getDailyShareImgUrl(context: Context): String = XXBPreference.getString(context, DAILY_SHARE_IMG_URL, "")

    fun setLastCourseRefreshDate(context: Context, date: String) {
        XXBPreference.putString(context, LAST_REFRESH_DATE, date)
    }

    fun getLastCourseRefreshDate(context: Context): String =
        XXBPreference.getString(context, LAST_REFRESH_DATE, "")

    /**
     * Uses AppLike.instance instead of a caller's Context, so AppLike.instance must already be set
     * before this runs.
     */
    fun getTinkerSuccessRestartApp() =
        XXBPreference.getBoolean(AppLike.instance, TINKER_SUCCESS_RESTART_APP, false)

    /**
     * Writes through the same AppLike.instance context as getTinkerSuccessRestartApp, so both
     * refer to one stored flag.
     */
    fun setTinkerSuccessRestartApp(restartApp: Boolean) {
        XXBPreference.putBoolean(AppLike.instance, TINKER_SUCCESS_RESTART_APP, restartApp)
    }

    fun setLastCheckAppUpgradeDate(context: Context, date: Long) {
        XXBPreference.putLong(context, LAST_CHECK_APP_UPGRADE_DATE, date)
    }

    /**
     * Returns -1 when no check time has been stored, which callers can compare against before
     * using the value as a time.
     */
    fun getLastCheckAppUpgradeDate(context: Context): Long =
        XXBPreference.getLong(context, LAST_CHECK_APP_UPGRADE_DATE, -1)

    /**
     * Key example: uid "42" with appVersion "3.1" stores under "42LastAlertVIPExpiredDate3.1";
     * another uid or version uses a separate entry.
     */
    fun setVipAlertDate(context: Context, uid: String, appVersion: String, date: String) {
        XXBPreference.putString(context, "$uid$PREF_VIP_ALERT_DATE$appVersion", date)
    }

    fun getVipAlertDate(context: Context, uid: String, appVersion: String): String =
        XXBPreference.getString(context, "$uid$PREF_VIP_ALERT_DATE$appVersion", "")

    /**
     * Defaults to false until setRejectOrPraised stores a value.
     */
    fun getRejectOrPraised(context: Context) = XXBPreference.getBoolean(context, REJECT_OR_PRAISED, false)

    fun setRejectOrPraised(context: Context, rejectOrPraised: Boolean) {
        XXBPreference.putBoolean(context, REJECT_OR_PRAISED, rejectOrPraised)
    }

    /**
     * Returns -1 when no version code has been recorded.
     */
    fun getPraiseAppVersionCode(context: Context) = XXBPreference.getInt(context, PRAISE_APP_VERSION_CODE, -1)

    fun setPraiseAppVersionCode(context: Context, praiseAppVersionCode: Int) {
        XXBPreference.putInt(context, PRAISE_APP_VERSION_CODE, praiseAppVersionCode)
    }

    /**
     * Same -1 default as the upgrade-check time; the Long is stored as given, with no conversion
     * here.
     */
    fun getLastShowPraiseDialogDate(context: Context) =
        XXBPreference.getLong(context, LAST_SHOW_PRAISE_DIALOG_DATE, -1)

    fun setLastShowPraiseDialogDate(context: Context, date: Long) {
        XXBPreference.putLong(context, LAST_SHOW_PRAISE_DIALOG_DATE, date)
    }

    /**
     * The key constant is named SHOW_SKETCH_GUIDE, but its value is read as "already shown",
     * defaulting to false.
     */
    fun isSketchGuideShown(context: Context) = XXBPreference.getBoolean(context, SHOW_SKETCH_GUIDE, false)

    fun setSketchGuideShown(context: Context, shown: Boolean) {
        XXBPreference.putBoolean(context, SHOW_SKETCH_GUIDE, shown)
    }

    /**
     * Returns the empty string until setDailyImgName has stored a name.
     */
    fun getDailyImgName(context: Context): String = XXBPreference.getString(context, DAILY_IMG, "")

    fun setDailyImgName(context: Context, name: String) {
        XXBPreference.putString(context, DAILY_IMG, name)
    }

    /**
     * Returns the empty string until setSplashFileName has stored a name; setter and getter share
     * SPLASH_FILE.
     */
    fun getSplashFileName(context: Context): String = XXBPreference.getString(context, SPLASH_FILE, "")
    fun setSplashFileName(context: Context, name: String) {
        XXBPreference.putString(context, SPLASH_FILE, name)
    }
}

/*
 * Keeps a per-day lookup count in MmkvPreferences for non-members and gates each lookup through
 * canSearch, which both checks and spends the allowance. The stored date string marks which day
 * the count belongs to, and a new day resets it to zero. When the allowance is used up, a dialog
 * offers to open a WeChat mini program set up in ConfigStore.
 */
package com.belvatia.activity.ui.dictionary

import android.content.Context
import android.view.View
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.dialog.AppDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The daily lookup allowance of the dictionary: a member looks up freely, anyone else opens
 * [FREE_TIMES_PER_DAY] words a day, after which the limit dialog (texts and mini program from
 * [ConfigStore]'s dictionary search limit) is shown instead.
 */
class DictionarySearchHelper private constructor() {

    companion object {
        private const val FREE_TIMES_PER_DAY = 2
        /**
         * Lazy in its default synchronized mode, so every caller shares one helper.
         */
        private val instanceLazy = lazy { DictionarySearchHelper() }
        fun getInstance(): DictionarySearchHelper = instanceLazy.value
    }

    fun canSearch(context: Context): Boolean {
        // Members skip the counter entirely; it is neither read nor raised.
        if (AppLike.instance.isVip) {
            return true
        }
        // The day is compared as a yyyy-MM-dd string in the device's locale and time zone.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        if (MmkvPreferences.dictionarySearchDate != today) {
            MmkvPreferences.dictionarySearchDate = today
            MmkvPreferences.dictionarySearchTimes = 0
        }
        // E.g. the third lookup of a day finds 2 already spent, shows the dialog and returns false
        // without raising the count.
        if (MmkvPreferences.dictionarySearchTimes >= FREE_TIMES_PER_DAY) {
            showLimitDialog(context)
            return false
        }
        MmkvPreferences.dictionarySearchTimes = MmkvPreferences.dictionarySearchTimes + 1
        return true
    }

    private fun showLimitDialog(context: Context) {
        AppDialog(context)
            .setMessage(ConfigStore.getDictionarySearchLimitSubTitle())
            .setLeftButton(context.getString(R.string.cancel), null)
            .setRightButton(ConfigStore.getDictionarySearchLimitButton(), View.OnClickListener {
                // A context that is not a BaseActivity is passed on as null.
                JumpUtils.jumpSpecifyWXMiniProgram(context as? BaseActivity,
                        ConfigStore.getDictionarySearchLimitWxId(),
                        null,
                        ConfigStore.ConfigItem.DICTIONARY_SEARCH_LIMIT.value,
                        ConfigStore.getDictionarySearchLimitWxExtra())
            })
            .show()
    }
}

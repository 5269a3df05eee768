/*
 * Lets the user pick a grade and the Chinese, math and English textbook editions, shown in four
 * InformationItemView rows. of() binds the rows, fills their labels from the account and loads the
 * option arrays, so it must run before any row is tapped. Each tap opens an AppListDialog, writes
 * the pick to the row label, and sets changed so onChange fires. When realTime is true, picks are
 * also written to the account at once. Grade 7 hides the edition rows and saves fixed default
 * editions.
 */
package com.belvatia.activity.ui.complete

import android.content.Context
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.widget.InformationItemView
import com.belvatia.activity.widget.dialog.AppListDialog

/**
 * 用户年级与教材版本选择模块<br/>
 */
class InfoModule(private val context: Context?, private val account: Account?, private val realTime: Boolean) {

    /**
     * Placeholder label for a row that has no value yet; it is also the fallback when the account
     * or its field is null.
     */
    private val empty = "请选择"

    //View
    private var gradeView: InformationItemView? = null
    private var chineseView: InformationItemView? = null
    private var mathView: InformationItemView? = null
    private var englishView: InformationItemView? = null

    //edition array
    private var grades: Array<String>? = null
    private var chineses: Array<String>? = null
    private var mathes: Array<String>? = null
    private var englishesFromLow: Array<String>? = null
    private var englishesFromHigh: Array<String>? = null

    //user grade
    private var grade: String? = null
    /**
     * Stays null until an account is bound or a grade is picked. The edition dialogs then fall
     * back to grade 1.
     */
    private var gradeInt: Int? = null

    // 新版语文适用的最高年级
    private var maxChineseNewVersionGrade = 3

    /** Told of each choice, once its row shows it (the completion page enables its button by the rows). */
    var onChange: (() -> Unit)? = null

    /**
     * The setter calls onChange on every assignment, even when the value does not change.
     */
    var changed: Boolean = false
        set(value) {
            field = value
            onChange?.invoke()
        }

    fun of(grade: InformationItemView, chinese: InformationItemView, math: InformationItemView, english: InformationItemView) {
        gradeView = grade
        chineseView = chinese
        mathView = math
        englishView = english

        // Click listeners are set even when account is null, so the dialogs work with the
        // placeholder labels.
        gradeView?.rightLabel = account?.gradeStr ?: empty
        gradeView?.setOnClickListener { selectGrade() }
        //init edition
        var chineseLabel: String? = null
        account?.apply {
            val userGradeInt = this.gradeInt
            this@InfoModule.gradeInt = userGradeInt
            this@InfoModule.grade = GradeUtils.getGradeName(userGradeInt)

            // Replaces the default of 3 with a value from GradeUtils.getGradeFromDate(), so the
            // limit depends on the current date.
            this@InfoModule.maxChineseNewVersionGrade = GradeUtils.getGradeFromDate()
            if (userGradeInt <= this@InfoModule.maxChineseNewVersionGrade) {
                // For low grades any stored Chinese version is shown as the first entry of the
                // grade-one resource array. saveChinese maps that entry back to a fixed edition
                // name.
                chineseLabel = if (!account.chineseVersion.isNullOrEmpty()) {
                    context!!.resources.getStringArray(R.array.chinese_edition_api_array_of_grade_one)[0]
                } else empty
            } else {
                chineseLabel = account.chineseVersion ?: empty
            }

            if (userGradeInt == 7) {
                hideEditions()
            }
        }

        chineseView?.rightLabel = chineseLabel ?: empty
        chineseView?.setOnClickListener { selectChinese() }

        mathView?.rightLabel = account?.mathVersion ?: empty
        mathView?.setOnClickListener { selectMath() }

        englishView?.rightLabel = account?.englishVersion ?: empty
        englishView?.setOnClickListener { selectEnglish() }

        // The arrays load only here. selectMath and selectEnglish use !! on them, so they throw if
        // a row is tapped before of() finishes.
        grades = GradeUtils.getGradeNames()
        mathes = BookEditionUtils.getMathEditions()
        englishesFromLow = BookEditionUtils.getEnglishEditions(1)
        englishesFromHigh = BookEditionUtils.getEnglishEditions(3)
    }

    private fun selectGrade() {
        grades?.apply {
            if (context != null) {
                AppListDialog(context).setTitle("请选择年级").setItems(gradeView?.rightLabel, this).setListener(object : AppListDialog.AppListDialogListener { override fun onItemSelected(dialog: AppListDialog, item: String) {
                    this@InfoModule.grade = item
                    this@InfoModule.gradeInt = GradeUtils.getGradeFromName(item)
                    // 上次选择的年级
                    var lastGradeInt = GradeUtils.getGradeFromName(gradeView?.rightLabel)
                    var gradeInt = GradeUtils.getGradeFromName(item)

                    if (gradeInt != 7) {
                        showEditions()
                    } else {
                        hideEditions()
                    }

                    gradeView?.rightLabel = item
                    if (lastGradeInt == 7) {
                        // 年级7不使用教材，按0处理
                        lastGradeInt = 0
                    }
                    if (gradeInt == 7) {
                        gradeInt = 0
                    }
                    // 切换前后任一年级不超过新版语文适用的最高年级时，重置语文版本
                    if (lastGradeInt <= maxChineseNewVersionGrade || gradeInt <= maxChineseNewVersionGrade) {
                        val chinese = BookEditionUtils.getChineseEditions(gradeInt)[0]
                        chineseView?.rightLabel = chinese
                    }

                    /*
                     * 英语低版本年级集合(一至二年级)
                     * 高版本年级集合(三年级以上)
                     * 两者切换需要改版本
                     */

                    // 标志从1，2切换成3，4，5， 6年级
                    val fromLow2High = (lastGradeInt < 3) and (gradeInt >= 3)
                    // 1，2年级只显示1，2年级版本
                    val fromHigh2Low = (lastGradeInt >= 3) and (gradeInt < 3)
                    if (fromHigh2Low) {
                        englishView?.rightLabel = this@InfoModule.englishesFromLow!![0]
                    } else if (fromLow2High) {
                        // 从1，2年级跳到3，4，5，6年级，需要切换版本
                        englishView?.rightLabel = this@InfoModule.englishesFromHigh!![0]
                    }

                    // The save calls read the labels just set above. The !! relies on of() having
                    // bound all the rows.
                    if (realTime) {
                        account?.gradeInt = this@InfoModule.gradeInt!!
                        account?.gradeStr = item
                        saveChinese(chineseView?.rightLabel!!)
                        saveMath(mathView?.rightLabel!!)
                        saveEnglish(englishView?.rightLabel!!)
                    }
                    changed = true
                    dialog.dismiss()
                } }).show()
            }
        }
    }

    private fun selectChinese() {
        if (context != null) {
            // The Chinese list is rebuilt on every tap, so it follows the current grade.
            this@InfoModule.chineses = BookEditionUtils.getChineseEditions(this@InfoModule.gradeInt ?: 1)
            AppListDialog(context).setTitle("请选择语文版本").setItems(chineseView?.rightLabel, this@InfoModule.chineses!!).setListener(object : AppListDialog.AppListDialogListener { override fun onItemSelected(dialog: AppListDialog, item: String) {
                chineseView?.rightLabel = item
                if (realTime) {
                    saveChinese(item)
                }
                changed = true
                dialog.dismiss()
            } }).show()
        }
    }

    private fun saveChinese(item: String) {
        // This checks the field, which holds 7 for that grade, not the 0 used for comparisons in
        // selectGrade.
        var chinese = if (gradeInt != null && gradeInt == 7) {
            "人教版"
        } else {
            // Turns the display entry shown in of() back into the stored edition name, so the
            // label and the saved value can differ.
            if (item == context!!.resources.getStringArray(R.array.chinese_edition_api_array_of_grade_one)[0]) {
                "人教版"
            } else {
                item
            }
        }
        account?.chineseVersion = chinese
    }

    private fun selectMath() {
        if (context != null) {
            AppListDialog(context).setTitle("请选择数学版本").setItems(mathView?.rightLabel, mathes!!).setListener(object : AppListDialog.AppListDialogListener { override fun onItemSelected(dialog: AppListDialog, item: String) {
                mathView?.rightLabel = item
                if (realTime) {
                    saveMath(item)
                }
                changed = true
                dialog.dismiss()
            } }).show()
        }
    }

    private fun saveMath(item: String) {
        // For grade 7 the chosen label is ignored and the first math edition is saved.
        if (gradeInt != null && gradeInt == 7) {
            account?.mathVersion = mathes!![0]
        } else {
            account?.mathVersion = item
        }
    }

    private fun selectEnglish() {
        if (context != null) {
            // Grades below 3, or no grade at all, use the editions loaded for grade 1. Higher
            // grades use those loaded for grade 3.
            val englishes = if ((gradeInt ?: 1) < 3) {
                englishesFromLow
            } else {
                englishesFromHigh
            }
            AppListDialog(context).setTitle("请选择英语版本").setItems(englishView?.rightLabel, englishes!!).setListener(object : AppListDialog.AppListDialogListener { override fun onItemSelected(dialog: AppListDialog, item: String) {
                englishView?.rightLabel = item
                if (realTime) {
                    saveEnglish(item)
                }
                changed = true
                dialog.dismiss()
            } }).show()
        }
    }

    private fun saveEnglish(item: String) {
        if (gradeInt != null && gradeInt == 7) {
            // For grade 7 the first low-grade English edition is saved, whatever label is shown.
            account?.englishVersion = englishesFromLow!![0]
        } else {
            account?.englishVersion = item
        }
    }

    /**
     * 显示或隐藏教材版本选项
     */
    private fun showEditions() {
        // The grade row's divider is shown only while the edition rows below it are visible.
        gradeView?.setShowDivider(true)

        chineseView?.visibility = View.VISIBLE
        mathView?.visibility = View.VISIBLE
        englishView?.visibility = View.VISIBLE
    }

    private fun hideEditions() {
        // GONE removes the rows from layout, not just from view. The grade row then loses its
        // divider because nothing follows it.
        gradeView?.setShowDivider(false)

        chineseView?.visibility = View.GONE
        mathView?.visibility = View.GONE
        englishView?.visibility = View.GONE
    }
}

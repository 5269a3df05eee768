/*
 * Binds a grade row and three subject-edition rows (Chinese, math, English) to an Account and lets
 * the user change them through pick dialogs. bindViews must run first: it loads the option lists,
 * fills each row label from the account or a default, and attaches the click listeners that open
 * the dialogs. Each dialog updates its row label and sets isChanged. Only when realTime is true
 * does a pick also go straight into the account through the set*Version helpers. A grade pick
 * additionally resets the Chinese and English labels, using the stored grade and gradeThreshold
 * that the other dialogs also read.
 */
package com.belvatia.activity.ui.complete

import android.content.Context
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.utils.EditionMapping
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.widget.InformationItemView
import com.belvatia.activity.widget.dialog.AppListDialog
import com.belvatia.activity.widget.dialog.GradeSelectDialog

/**
 * 年级&学科版本选择逻辑
 */
class VersionSelectionController(private val context: Context?, private val account: Account?, private val realTime: Boolean) {

    private var gradeView: InformationItemView? = null
    private var chineseView: InformationItemView? = null
    private var mathView: InformationItemView? = null
    private var englishView: InformationItemView? = null

    private val defaultHint = "请选择"

    private var gradeLabel: String? = null
    /**
     * Null until bindViews gets an account or a grade is picked; grade value 7 is compared as 0 in
     * the grade and English-list rules.
     */
    private var grade: Int? = null
    private var gradeNames: Array<String>? = null
    private var chineseVersions: Array<String>? = null
    private var mathVersions: Array<String>? = null
    private var englishVersionsLow: Array<String>? = null
    private var englishVersionsHigh: Array<String>? = null

    /**
     * Set to true on every pick in any dialog and never cleared here, so callers can tell that
     * something was edited even when realTime is false.
     */
    var isChanged = false
    /**
     * Defaults to 3 and is replaced by GradeUtils.getGradeFromDate() only when an account is
     * bound.
     */
    private var gradeThreshold = 3

    fun bindViews(grade: InformationItemView, chineseView: InformationItemView?, mathView: InformationItemView?, englishView: InformationItemView?) {
        this.gradeView = grade
        this.chineseView = chineseView
        this.mathView = mathView
        this.englishView = englishView

        // Uses the account's stored grade text, falling back to the display name for grade 1 when
        // there is no account.
        this.gradeView?.rightLabel = account?.gradeStr ?: GradeUtils.getDisplayGradeName(1)
        this.gradeView?.setOnClickListener { showGradeDialog() }

        this.gradeNames = GradeUtils.getGradeNames()
        // arrayOf with the spread operator copies each source array, so these fields hold their
        // own arrays.
        this.mathVersions = arrayOf(*EditionMapping.getMathEditionOptions())
        this.englishVersionsLow = arrayOf(*EditionMapping.getGradeOptions(1))
        this.englishVersionsHigh = arrayOf(*EditionMapping.getGradeOptions(3))

        var chinese: String? = null
        var math: String? = null
        var english: String? = null
        if (account != null) {
            val g = account.gradeInt
            this.grade = g
            GradeUtils.getDisplayGradeName(g)
            gradeThreshold = GradeUtils.getGradeFromDate()
            // The grade here is compared raw, without the 7-as-0 rule. With threshold 3 and g = 2,
            // a saved non-empty edition still shows the first chinese_editions entry, and an empty
            // one shows the hint. With g = 5, the saved edition or the hint is shown.
            chinese = if (g <= gradeThreshold) {
                if (account.chineseVersion.isNullOrEmpty()) {
                    defaultHint
                } else {
                    context?.resources!!.getStringArray(R.array.chinese_editions)[0]
                }
            } else {
                account.chineseVersion ?: defaultHint
            }
            // A missing math edition falls back to the first entry of the math_editions resource.
            math = account.mathVersion ?: context?.resources!!.getStringArray(R.array.math_editions)[0]
            english = if (account.englishVersion != null) {
                account.englishVersion
            } else {
                // The default English edition is index 1 of the lower-grade list below grade 3 (grade
                // 7 counts as 0) and index 0 of the grade-3 list from there on. The lists must be
                // long enough.
                if (g < 3 || g == 7) {
                    englishVersionsLow?.get(1)
                } else {
                    englishVersionsHigh?.get(0)
                }
            }

            if (g == 7) {
                applySpecialGradeState()
            }
        }
        // Without an account, the three subject rows show the hint while the grade row shows the
        // grade-1 name.
        this.chineseView?.rightLabel = chinese ?: defaultHint
        this.chineseView?.setOnClickListener { showChineseDialog() }

        this.mathView?.rightLabel = math ?: defaultHint
        this.mathView?.setOnClickListener { showMathDialog() }

        this.englishView?.rightLabel = english ?: defaultHint
        this.englishView?.setOnClickListener { showEnglishDialog() }

    }

    private fun applyRegularGradeState() {
    }

    private fun applySpecialGradeState() {
    }

    private fun setChineseVersion(editionName: String) {
        var editionName = editionName
        // The stored edition becomes the fixed literal when the grade is 7 or the chosen name
        // equals the first chinese_editions entry; otherwise the chosen name is kept.
        if (grade != 7 && editionName != context?.resources!!.getStringArray(R.array.chinese_editions)[0]) {
        } else {
            editionName = "人教版"
        }
        account?.chineseVersion = editionName
    }

    private fun setMathVersion(editionName: String) {
        // A null grade counts as not 7, so the choice is stored; at grade 7 the first math option
        // is stored whatever was picked.
        if (grade == null || grade != 7) {
            account?.mathVersion = editionName
        } else {
            account?.mathVersion = mathVersions!![0]
        }
    }

    private fun setEnglishVersion(editionName: String) {
        // Unlike the Chinese and math setters, no grade-based override is applied.
        account?.englishVersion = editionName
    }

    private fun showGradeDialog() {
        // gradeNames is only filled by bindViews, so before binding the dialog never opens.
        context ?: return
        if (gradeNames == null) {
            return
        }
        val gradeDialog = GradeSelectDialog(context)
        gradeDialog.setListener(object : GradeSelectDialog.OnGradeSelectListener {
            override fun onGradeSelected(item: String) {
                gradeLabel = item
                grade = GradeUtils.getGradeFromName(item)
                // The previous grade is read from the row label, so this must happen before the
                // label is overwritten below.
                var preGrade = GradeUtils.getGradeFromName(gradeView?.rightLabel)
                var currGrade = GradeUtils.getGradeFromName(item)
                if (currGrade != 7) {
                    applyRegularGradeState()
                } else {
                    applySpecialGradeState()
                }
                gradeView?.rightLabel = item

                // 年级值 7 按 0 参与比较
                if (preGrade == 7) preGrade = 0
                if (currGrade == 7) currGrade = 0

                // 切换前后任一年级不超过阈值时，语文版本重置为新年级的第一个选项
                val oldIsFirstTerm = preGrade <= gradeThreshold
                val newIsFirstTerm = currGrade <= gradeThreshold

                // With threshold 3, switching from 5 to 2 resets the Chinese label to the first
                // option for grade 2; switching from 5 to 6 leaves it as it was.
                if (oldIsFirstTerm || newIsFirstTerm) {
                    val chineseList = arrayOf(*EditionMapping.getEditionOptionsForGrade(currGrade))
                    val chineseVersion = chineseList[0]
                    chineseView?.rightLabel = chineseVersion
                }

                // 跨越三年级时重置英语版本
                if (preGrade < 3 && currGrade >= 3) {
                    englishView?.rightLabel = englishVersionsHigh!![0]
                } else if (preGrade >= 3 && currGrade < 3) {
                    englishView?.rightLabel = englishVersionsLow!![1]
                }

                if (realTime) {
                    // The non-null assertions require all three subject views to be bound with
                    // labels. The setters read the labels just reset above, so those resets reach
                    // the account too.
                    account?.gradeInt = grade!!
                    account?.gradeStr = item
                    setChineseVersion(chineseView?.rightLabel!!)
                    setMathVersion(mathView?.rightLabel!!)
                    setEnglishVersion(englishView?.rightLabel!!)
                }

                isChanged = true

                // Runs after every grade pick, whether or not the account was written.
                SensorsAnalyticsHelper.updateGradeProperties()
            }
        })
        gradeDialog.show()
    }

    /**
     * 弹窗选择语文版本信息
     */
    private fun showChineseDialog() {
        context ?: return
        val grade = grade
        // The list is rebuilt on each open so it follows the current grade, which is passed as is;
        // a null grade uses the grade-1 options.
        chineseVersions = arrayOf(*EditionMapping.getEditionOptionsForGrade(grade ?: 1))
        val dialog = AppListDialog(context)
        dialog.setTitle("请选择语文版本")
        // The current label is handed over together with the options.
        dialog.setItems(chineseView?.rightLabel, chineseVersions!!)
        dialog.setListener(object : AppListDialog.AppListDialogListener {
            override fun onItemSelected(dialog: AppListDialog, item: String) {
                chineseView?.rightLabel = item
                if (realTime) {
                    setChineseVersion(item)
                }
                isChanged = true
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 弹窗选择数学版本信息
     */
    private fun showMathDialog() {
        context ?: return
        val dialog = AppListDialog(context)
        dialog.setTitle("请选择数学版本")
        // mathVersions is filled in bindViews, which is also where this dialog's click listener is
        // attached.
        dialog.setItems(mathView?.rightLabel, mathVersions!!)
        dialog.setListener(object : AppListDialog.AppListDialogListener {
            override fun onItemSelected(dialog: AppListDialog, item: String) {
                mathView?.rightLabel = item
                if (realTime) {
                    setMathVersion(item)
                }
                isChanged = true
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 弹窗选择英语版本信息
     */
    private fun showEnglishDialog() {
        context ?: return
        // Grades 3 and up get the higher list, with grade 7 counted as 0, matching the crossover
        // rule in the grade dialog.
        val englishVersions = if ((grade ?: 1).let { if (it == 7) 0 else it } >= 3) englishVersionsHigh else englishVersionsLow
        val dialog = AppListDialog(context)
        dialog.setTitle("请选择英语版本")
        dialog.setItems(englishView?.rightLabel, englishVersions!!)
        dialog.setListener(object : AppListDialog.AppListDialogListener {
            override fun onItemSelected(dialog: AppListDialog, item: String) {
                englishView?.rightLabel = item
                if (realTime) {
                    setEnglishVersion(item)
                }
                isChanged = true
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}

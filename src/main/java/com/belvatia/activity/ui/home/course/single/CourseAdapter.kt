/*
 * Binds a sectioned list of sub-classes. Title rows show a category label. Body rows show the
 * teacher avatar, subject and status, then one of three widgets, chosen by the course's open
 * status, the class date and the student's score. The start button, star rating and score view
 * share one slot, and each handled branch sets all three visibilities because view holders are
 * recycled.
 */
package com.belvatia.activity.ui.home.course.single

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubClassWrapper
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.CourseStatusView
import com.belvatia.activity.widget.StartCourseButton
import com.belvatia.activity.widget.SubjectLabelTextView
import com.belvatia.activity.widget.ValueUnitView

import org.joda.time.DateTime

class CourseAdapter(subClasses: List<SubClassWrapper>) : BaseMultiItemQuickAdapter<SubClassWrapper, BaseViewHolder>(subClasses) {

  /**
   * Item-type codes; each wrapper's item type picks which registered layout its row uses.
   */
  companion object {
    private const val TITLE = 1
    private const val BODY = 2
  }


  init {
    addItemType(BODY, R.layout.layout_course_single_item)
    addItemType(TITLE, R.layout.layout_course_single_title_item)
  }

  @SuppressLint("SetTextI18n")
  override fun convert(helper: BaseViewHolder?, item: SubClassWrapper?) {
    // Read once per bind and used both for the same-day check and for the countdown to the course
    // start.
    val today = DateTime.now()
    if (helper == null) return
    when (helper.itemViewType) {
      BODY -> {
        item?.subClass?.let { subClass ->
          val avatar = helper.getView<ImageView>(R.id.iv_avatar)
          ImageLoader.loadImageWithHolder(helper.itemView.context, avatar, subClass.course?.getTeacher()?.image, null)
          val status = helper.getView<CourseStatusView>(R.id.csv_status)
          val title = helper.getView<SubjectLabelTextView>(R.id.tv_title)
          val start = helper.getView<StartCourseButton>(R.id.scb_start)
          val stars = helper.getView<ArithmeticStars>(R.id.as_score)
          val score = helper.getView<ValueUnitView>(R.id.vuv_score)
          subClass.course?.let {
            title.setText(it.getSubject(), it.getTitle())
            status.setCourse(subClass, true)
            // Open status 1 is running, 2 is run through and 0 is not yet open; any other value
            // leaves the three widgets as the recycled holder had them.
            when(it.getOpenStatus()) {
              // open
              1 -> {
                // The sub-class time must be a string that DateTime.parse accepts; only a class on
                // today's calendar day gets the start button, stars or exam score.
                val subClassDate = DateTime.parse(subClass.time)
                if (CalendarUtils.isSameDay(today, subClassDate)) {
                  // is today
                  if (subClass.score == -1) {
                    // is not punch
                    start.setButtonStatus(1)
                    start.visibility = View.VISIBLE
                    stars.visibility = View.GONE
                    score.visibility = View.GONE
                  } else {
                    // is punch
                    if (subClass.isExam!!) {
                      // is exam
                      val subScore = subClass.score!!
                      // Exam scores are banded by colour: 0 to 59 fail, 60 to 99 pass, and
                      // anything else, such as 100, uses the good colour; a score of -1 never
                      // reaches here because it means not yet punched.
                      if (subScore < 60 && subScore >= 0) {
                        val pastColor = R.color.exam_fail
                        score.setValueAndUnit(subScore, "分", pastColor, pastColor)
                      } else if (60 <= subScore && 99 >= subScore) {
                        val pastColor = R.color.exam_pass
                        score.setValueAndUnit(subScore, "分", pastColor, pastColor)
                      } else {
                        val nowColor = R.color.exam_good
                        score.setValueAndUnit(subScore, "分", nowColor, nowColor)
                      }
                      start.visibility = View.GONE
                      stars.visibility = View.GONE
                      score.visibility = View.VISIBLE
                    } else {
                      // is not exam
                      stars.setLightStars(ClassScoreCalculator.calculateStar(subClass.score!!))
                      // Non-exam scores are turned into a lit-star count by ClassScoreCalculator
                      // instead of being shown as a number.
                      start.visibility = View.GONE
                      stars.visibility = View.VISIBLE
                      score.visibility = View.GONE
                    }
                  }

                  // The finish-count line is only filled in for today's classes; machine courses
                  // show a fixed label instead of the finished-student count.
                  if (subClass.isMachine) {
                    // is machine course
                    helper.setText(R.id.tv_finish_count, "专属定制课程")
                  } else {
                    // is not machine course
                    helper.setText(R.id.tv_finish_count, mContext.getString(R.string.course_home_study_course_finished_student_count, subClass.finishedStudents))
                  }
                } else {
                  // is not today
                  score.setNormalText("今日无课", R.color.colorSecondaryText)
                  // Formats the next class date as a two-digit month and day.
                  val scoreText = "下次课程${subClassDate.toString("MM月dd日")}上课"
                  helper.setText(R.id.tv_finish_count, scoreText)
                  start.visibility = View.GONE
                  stars.visibility = View.GONE
                  score.visibility = View.VISIBLE
                }
              }
              // open finished
              2 -> {
                // Remaining sub-classes: 10 total and 8 finished gives 2, shown as "2课" with a
                // make-up hint; only exactly 0 counts as completed.
                val left = it.getTotalSubclass() - it.getFinishedSubclass()
                if (left == 0) {
                  score.setNormalText("已完课", R.color.green)
                  helper.setText(R.id.tv_finish_count, "${it.getCompletedStudents()}人已结课")
                } else {
                  score.setNormalText("${left}课", R.color.colorSecondaryText)
                  helper.setText(R.id.tv_finish_count, "完课还需补课")
                }
                start.visibility = View.GONE
                stars.visibility = View.GONE
                score.visibility = View.VISIBLE
              }
              // not open
              0 -> {
                val startDate = DateTime.parse(it.getStart())
                // The days until the start are shown one higher than CalendarUtils.daysBetween
                // returns, so a result of 2 displays 3 天.
                val gap = CalendarUtils.daysBetween(today, startDate) + 1
                score.setValueAndUnit(gap, "天", R.color.colorSecondaryText, R.color.colorSecondaryText)
                val scoreText = "距离开课还有"
                helper.setText(R.id.tv_finish_count, scoreText)
                start.visibility = View.GONE
                stars.visibility = View.GONE
                score.visibility = View.VISIBLE
              }
              else -> {}
            }
          }
        }
      }
      // Title rows only set the category text from the wrapper.
      TITLE -> {
        helper.setText(R.id.tv_cate, item?.title)
      }
    }
  }

}

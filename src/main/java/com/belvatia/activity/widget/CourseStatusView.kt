/*
 * Shows one line of text for a SubClassBean. setCourse reads the course's open status, and
 * refreshText writes either the course subtitle (status 0 or 2) or the sub class title (any other
 * status) from a fresh StringBuilder.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.belvatia.activity.data.model.SubClassBean

class CourseStatusView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context,attrs, defStyleAttr){

    private var subClass: SubClassBean? = null
    private var openStatus = 0
    private var contentBuilder: StringBuilder? = null

    private fun appendSubTitle() {
        contentBuilder!!.append(subClass!!.course!!.getSubTitle())
    }

    private fun appendSubTitleFallback() {
        contentBuilder!!.append(subClass!!.course?.getSubTitle() ?: "")
    }

    /**
     * 取title
     */
    private fun appendTitle() {
        contentBuilder!!.append(subClass!!.title)
    }

    /**
     * 刷新文字内容
     */
    private fun refreshText(){
        // A missing course gives status 0, which takes the null-tolerant branch, so the !! in
        // appendSubTitle only runs when a course exists.
        when(openStatus){
            STATUS_UNOPENED->appendSubTitleFallback()
            statusOpened->appendSubTitle()
            else->appendTitle()
        }
        text = contentBuilder!!.toString()
    }

    fun setCourse(subClass: SubClassBean) {
        setCourse(subClass, false)
    }

    /**
     * [subClass]可为NULL 默认没有内容
     */
    fun setCourse(subClass: SubClassBean?, showPeriod: Boolean) {
        // A null argument leaves the previously shown text unchanged.
        if(subClass==null)return
        this.subClass = subClass
        // A new builder on each call keeps text from earlier courses from accumulating.
        contentBuilder = StringBuilder()
        openStatus = subClass.course?.getOpenStatus() ?: 0
        refreshText()
    }

    companion object {
        private const val STATUS_UNOPENED = 0
        private var statusOpened = 2
    }
}

/*
 * Gives answer modules shared state and default behaviour, so a subclass adds only its contentType
 * and call logic. The owner links it to the screen through attach. The sequencer feeds it content,
 * handlers and course details, which subclasses read through protected properties that only this
 * class sets. A clock started in bind or onResume is used up by onPause, which sends one
 * content_using_time analytics event for each started interval.
 */
package com.belvatia.activity.ui.main.course.answer.flow

import android.os.SystemClock
import android.view.KeyEvent

import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.base.BaseActivity

import org.json.JSONObject

abstract class BaseModulePresenter<P : AnswerView> : AnswerModule<P> {

    protected var activity: BaseActivity? = null
        private set
    protected var parent: P? = null
        private set
    protected var resultHandler: ResultHandler? = null
        private set
    protected var progressListener: ProgressListener? = null
        private set
    private var interceptor: Interceptor? = null

    protected var content: SubSectionDetailBean2.Content? = null
        private set
    protected var moduleType: Int = 1
        private set
    protected var subSectionId: Int = -1
        private set
    protected var moduleIndex: Int = -1
        private set
    private var lastModule: Boolean = false
    private var xbyCourse: Boolean = false
    private var startTime: Long = -1
    private var qualityCourseId: Int = -1
    private var goodsId: Int = -1
    private var subsectionTitle: String = ""
    /**
     * Value 2 marks the last module and 1 any other; it goes through isLastModule, so a subclass
     * that overrides that changes this too.
     */
    protected val pageType: Int get() = if (isLastModule()) 2 else 1

    /**
     * Not part of AnswerModule, so the sequencer never calls it; activity and parent stay null
     * until the owner does.
     */
    open fun attach(activity: BaseActivity, parent: P) {
        this.activity = activity
        this.parent = parent
    }

    /**
     * Afterwards interceptBack returns false, and subclasses see a null resultHandler and
     * progressListener until new ones are set.
     */
    override fun clearHandlers() {
        resultHandler = null
        progressListener = null
        interceptor = null
    }

    override fun setLastModule(last: Boolean) {
        lastModule = last
    }

    override fun reset() {}

    open fun isLastModule(): Boolean = lastModule

    /**
     * With no interceptor set, back is never intercepted.
     */
    override fun interceptBack(): Boolean = interceptor?.intercept(contentType) ?: false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    // Reports how long the content was in use since it was bound or resumed
    override fun onPause() {
        // -1 means no interval is running, so a second onPause without an onResume in between
        // sends nothing.
        if (startTime != -1L) {
            val props = JSONObject().apply {
                put("sub_section_id", subSectionId)
                put("sub_section_title", subsectionTitle)
                put("quality_course_id", qualityCourseId)
                put("is_xby_course", if (xbyCourse) 1 else 0)
                put("nkecheng_goods_id", goodsId)
                put("content_type", content?.type)
                put("content_id", content?.id)
                // Whole seconds, truncated: 61500 ms elapsed gives 61. If content is null,
                // org.json's put drops content_type and content_id.
                put("using_time", (SystemClock.elapsedRealtime() - startTime) / 1000)
            }
            SensorsAnalyticsHelper.trackEvent("content_using_time", props)
            startTime = -1
        }
    }

    /**
     * Restarts the interval unconditionally, discarding any interval already running.
     */
    override fun onResume() {
        startTime = SystemClock.elapsedRealtime()
    }

    override fun setResultHandler(handler: ResultHandler) {
        this.resultHandler = handler
    }

    override fun setProgressListener(listener: ProgressListener) {
        this.progressListener = listener
    }

    override fun setInterceptor(interceptor: Interceptor) {
        this.interceptor = interceptor
    }

    override fun bind(content: SubSectionDetailBean2.Content, moduleType: Int, subSectionId: Int) {
        this.content = content
        this.moduleType = moduleType
        this.subSectionId = subSectionId
        // Binding starts the first interval, so a module is timed from bind without needing
        // onResume.
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * These values are stored only for the onPause analytics event.
     */
    override fun setSubSectionInfo(xbyCourse: Boolean, qualityCourseId: Int, goodsId: Int, subsectionTitle: String) {
        this.xbyCourse = xbyCourse
        this.qualityCourseId = qualityCourseId
        this.goodsId = goodsId
        this.subsectionTitle = subsectionTitle
    }

    override fun setModuleIndex(index: Int) {
        moduleIndex = index
    }

}

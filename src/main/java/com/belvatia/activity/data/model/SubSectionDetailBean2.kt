/*
 * Models the JSON detail response for a sub-section, which Gson fills through the @SerializedName
 * keys. The response is read as a course header in Data, then as modules, then as Content items.
 * Content drives a multi-type list: getItemType picks the card layout, and its computed properties
 * give the icon, label and count text. The mutable score, stars and status fields let screens
 * update progress in place. Content, ContentModule and LiveInfo are Parcelable, so a module or
 * item can be passed between Android components.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.R
import kotlinx.android.parcel.Parcelize

/**
 * The response body is nested under a data key; the rest of the response comes from BaseBean.
 */
data class SubSectionDetailBean2(val data: Data): BaseBean() {

    /**
     * Nullable fields such as modules, addition and teacherInfo may be absent from the JSON, so
     * readers must null-check them before use.
     */
    data class Data(val title: String,
                       val subject: Int,
                       @SerializedName("course_id")
                       val courseId: Int,
                       @SerializedName("has_handout")
                       val hasHandout: Boolean,
                       @SerializedName("is_finished")
                       val finished: Boolean,
                       @SerializedName("finished_num")
                       val finishedCount: Int,
                       @SerializedName("teacher_info")
                       val teacherInfo: TeacherInfo?,
                       @SerializedName("content_module_list")
                       val modules: List<ContentModule>?,
                       @SerializedName("extra_practice_data")
                       val addition: Addition?,
                       @SerializedName("need_guide")
                       val needShowGuide: Boolean?)

    @Parcelize
    data class ContentModule(val icon: String?,
                             val title: String,
                             @SerializedName("level_type")
                             val levelType: Int,
                             @SerializedName("content_list")
                             val contents: List<Content>?) : Parcelable

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys
     * missing from the JSON keep these defaults, such as score -1, which makes done false. Vars
     * like score, stars, rightCount and isAvailable are written through the Parcel along with the
     * vals.
     */
    @Parcelize
    data class Content(val id: Int = -1,
                        val icon: String? = null,
                        @SerializedName("video_id")
                        val videoId: Int? = null,
                        val type: Int = -1,
                        @SerializedName("question_count")
                        val count: String? = null,
                        // 成绩 初始值为-1表示未完成
                        var score: Int = -1,
                        var stars: Int = 0,
                        @SerializedName("cover_url")
                        val cover: String? = null,
                        val subtitle: String? = null,
                        // 考试时间 秒
                        @SerializedName("exam_time_length")
                        val examTime: Int = 0,
                        // 完成正确数
                        @SerializedName("finished_question_count")
                        var rightCount: Int = -1,
                        // 直播卡片数据
                        @SerializedName("live_lesson_info")
                        val liveInfo: LiveInfo? = null,
                        var isAvailable: Boolean = false,
                        var currentStep: Boolean = false,
                        var isNeedVip: Boolean = true,
                        // 学单词练习完成使用到的单词数据
                        @SerializedName("finish_word")
                        val wordList: List<String>? = null,
                        // 学课文练习完成使用到
                        @SerializedName("finish_course_title")
                        val textList: List<String>? = null): MultiItemEntity, Parcelable {
        // 是否完成
        val done: Boolean
            get() = score >= 0
        // 内容图标
        val contentIcon: Int
            get() = when(type){
                // The type code selects a drawable. Codes with no case, such as 8, 18, 20 and 21,
                // fall to the default icon.
                1 -> R.drawable.ic_content_writing
                2 -> R.drawable.ic_content_oral
                3 -> R.drawable.ic_content_vocabulary
                4 -> R.drawable.ic_content_listening
                5 -> R.drawable.ic_content_speak
                // Types 6 and 19 share one icon, but typeString gives them different labels.
                6, 19 -> R.drawable.ic_content_practise
                7 -> R.drawable.ic_content_exam
                9 -> R.drawable.ic_content_pracitce
                // 其他类型使用默认图标
                else -> R.drawable.btn_hjz_activity_default
            }
        // 内容类型
        val typeString: String
            get() = when(type){
                1 -> "听写"
                2 -> "口算"
                3 -> "单词"
                4 -> "听力"
                5 -> "口语"
                6 -> "练习"
                7 -> "考试"
                // Type 8 has a label here but no case in contentIcon, so it shows the default
                // icon.
                8 -> "视频"
                9 -> "练字"
                18 -> "直播"
                19 -> "附加练习"
                else -> ""
            }
        // 子类型字符串
        val subTypeString: String
            get() = when(type){
                // Each case inserts the raw count string. A null count is printed as the text
                // null, because Kotlin string templates render null that way.
                1 -> "共${count}字"
                2 -> "限时${count}秒"
                3 -> "共${count}单词"
                4 -> "共${count}道题"
                5 -> "共${count}道题"
                6 -> "共${count}道题"
                // Exam minutes use integer division, so examTime 150 shows 2 minutes and anything
                // under 60 seconds shows 0.
                7 -> "共${count}道题，限时${examTime/60}分钟"
                9 -> "共${count}字"
                19 -> "共${count}道题"
                else -> ""
            }

        /**
         * Required by MultiItemEntity; the adapter uses the returned value to pick a layout. Only
         * types 8, 18, 20 and 21 get their own card, and every other code, including unknown ones,
         * uses ITEM_CARD.
         */
        override fun getItemType(): Int {
            /** 这个方法是必须实现 */
            return when(type){
                // 视频分类
                8 -> {
                    VIDEO_CARD
                }
                // 直播类型
                18 -> {
                    LIVE_CARD
                }
                // 学单词
                20 -> {
                    LEARN_WORD_CARD
                }
                // 学课文
                21 -> {
                    LEARN_TEXT_CARD
                }
                // 普通类型
                else -> {
                    ITEM_CARD
                }
            }
        }
        /**
         * These view-type values must stay distinct, because the adapter keys its layouts by them.
         */
        companion object {
            const val ITEM_CARD = 1
            const val VIDEO_CARD = 2
            const val LIVE_CARD = 3
            const val LEARN_WORD_CARD = 4
            const val LEARN_TEXT_CARD = 5
        }
    }
    // 直播课卡片数据
    @Parcelize
    data class LiveInfo(@SerializedName("live_id")
                   val liveId: Int,
                   @SerializedName("hint_text")
                   val button: String?,
                   @SerializedName("class_cover")
                   val cover: String?,
                   @SerializedName("join_num")
                   val join: Int,
                   @SerializedName("live_status")
                   val liveStatus: Int,
                   @SerializedName("teacher_info")
                   val teachers: List<LiveTeacher>?,
                   @SerializedName("live_time")
                   val time: String?,
                   @SerializedName("live_start_time")
                   val liveStartTime: String?) : Parcelable {
        // 直播老师信息
        @Parcelize
        data class LiveTeacher(val name : String,
                          @SerializedName("head_img")
                          val avatar: String?,
                          @SerializedName("teacher_type")
                          val type: String?) : Parcelable
        /**
         * Matched against liveStatus from the server; any other value fits none of the three.
         */
        companion object {
            // 直播状态
            const val NOT_LIVE = 1
            const val LIVING = 2
            const val LIVE_END = 3
        }
    }


    /**
     * Not Parcelable, so it stays within the screen that parsed it. playStatus is a var so the UI
     * can track audio playback on the model itself.
     */
    data class TeacherInfo(
        // 老师头像
        @SerializedName("portrait_url")
        val portrait: String,
        // 音频链接
        @SerializedName("audio_url")
        val audio: String,
        @SerializedName("audio_length")
        // 音频时长
        val audioLength: String,
        // 播放状态
        var playStatus: Int = 0
    )

    /**
     * score and stars are vars so progress can be updated in place after the extra practice.
     */
    data class Addition(
        val id: Int,
        val type: Int,
        val icon: String?,
        var score: Int,
        @SerializedName("question_count")
        val count: String,
        var stars: Int,
        var locked: Boolean = true)
}

/*
 * Describes, as nested Kotlin data classes, a JSON response that lists courses with prices, tags,
 * date ranges and subject editions. Gson's @SerializedName keys map each snake_case JSON key to a
 * camelCase property. RecommendCourse wraps one Data. Data splits into the xby_course block, the
 * recommend_special block, an ordered timeline and an edition list. TimeLine and RecommendSpecial
 * both hold lists of Course, and Course and XbyCourse both hold Tag lists, so a Tag change touches
 * both. TimeLine, RecommendSpecial and Course also declare properties with no JSON key, and the
 * companion holds a sample response string with the same shape.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageAdapter

/**
 * Top-level parsed object that inherits BaseBean and declares only data. The sample's top-level
 * status key has no property in this class. data is nullable, so a body without a data key still
 * parses and callers must check it first.
 */
data class RecommendCourse(
    val data: Data?
) : BaseBean() {

    /**
     * Holds only the test constant, which is reachable as RecommendCourse.test without an
     * instance.
     */
    companion object {
        const val test =
            "{\n" +
                    "    \"status\": true,\n" +
                    "    \"data\": {\n" +
                    "        \"timeline\": [\n" +
                    "            {\n" +
                    "                \"course_data\": [\n" +
                    "                    {\n" +
                    "                        \"course_id\": 2829,\n" +
                    "                        \"edition\": \"人教部编版\",\n" +
                    "                        \"season\": \"春\",\n" +
                    "                        \"has_selected\": false,\n" +
                    "                        \"title\": \"课程调整冲刺课\",\n" +
                    "                        \"grade\": \"学龄前\",\n" +
                    "                        \"start_date\": \"2020-04-13\",\n" +
                    "                        \"sale_num\": 0,\n" +
                    "                        \"term\": 1,\n" +
                    "                        \"price\": \"1.0\",\n" +
                    "                        \"is_new\": true,\n" +
                    "                        \"good_id\": 2291,\n" +
                    "                        \"subject\": 1,\n" +
                    "                        \"grade_term\": \"学上\",\n" +
                    "                        \"tag_list\": [\n" +
                    "                            {\n" +
                    "                                \"name\": \"AI视频课\",\n" +
                    "                                \"num\": \"0节\"\n" +
                    "                            },\n" +
                    "                            {\n" +
                    "                                \"name\": \"AI直播课\",\n" +
                    "                                \"num\": \"0节\"\n" +
                    "                            },\n" +
                    "                            {\n" +
                    "                                \"name\": \"练习课\",\n" +
                    "                                \"num\": \"13节\"\n" +
                    "                            }\n" +
                    "                        ],\n" +
                    "                        \"end_date\": \"2020-04-13\",\n" +
                    "                        \"subject_name\": \"语文\",\n" +
                    "                        \"cover_url\": \"https://file.cdn.example/snowleopard/picture/202005/8a185a9c-912f-11ea-8f95-00163e12ce07.png\"\n" +
                    "                    }\n" +
                    "                ],\n" +
                    "                \"subtitle\": \"考前冲刺，得高分\",\n" +
                    "                \"good_type_name\": \"冲刺课\",\n" +
                    "                \"date_range\": {\n" +
                    "                    \"range_str\": \"7月—9月\",\n" +
                    "                    \"image_url\": \"\",\n" +
                    "                    \"date_title\": \"学习计划\",\n" +
                    "                    \"is_image\": false\n" +
                    "                },\n" +
                    "                \"is_recommend\": false\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"course_data\": [],\n" +
                    "                \"subtitle\": \"\",\n" +
                    "                \"is_recommend\": false,\n" +
                    "                \"date_range\": {\n" +
                    "                    \"range_str\": \"9月之后\",\n" +
                    "                    \"image_url\": \"\",\n" +
                    "                    \"date_title\": \"敬请期待\",\n" +
                    "                    \"is_image\": false\n" +
                    "                },\n" +
                    "                \"good_type_name\": \"\"\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"xby_course\": {\n" +
                    "            \"image_url\": \"https://file.cdn.example/snowleopard/picture/202005/b00a5c16-9056-11ea-a2af-00163e1225bf.png\",\n" +
                    "            \"origin_price\": \"599\",\n" +
                    "            \"xby_url\": \"http://test.web.example/web/new_web/wx/xbyIndex.html?enroll_source=209&camp_entrance=68\",\n" +
                    "            \"title\": \"学霸养成课\",\n" +
                    "            \"tag_list\": [\n" +
                    "                {\n" +
                    "                    \"name\": \"AI视频课\",\n" +
                    "                    \"num\": \"15节\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"name\": \"AI直播课\",\n" +
                    "                    \"num\": \"0节\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"name\": \"练习课\",\n" +
                    "                    \"num\": \"0节\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"price\": \"1.0\",\n" +
                    "            \"good_type_name\": \"新人福利\"\n" +
                    "        },\n" +
                    "        \"edition_info_list\": [\n" +
                    "            {\n" +
                    "                \"subject_id\": 1,\n" +
                    "                \"edition_id\": 72,\n" +
                    "                \"subject_name\": \"语文\",\n" +
                    "                \"edition_name\": \"人教部编版\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"subject_id\": 2,\n" +
                    "                \"edition_id\": 91,\n" +
                    "                \"subject_name\": \"数学\",\n" +
                    "                \"edition_name\": \"人教精通版\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"subject_id\": 3,\n" +
                    "                \"edition_id\": 73,\n" +
                    "                \"subject_name\": \"英语\",\n" +
                    "                \"edition_name\": \"人教版\"\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"recommend_special\": {\n" +
                    "            \"course_data\": [\n" +
                    "                {\n" +
                    "                    \"course_id\": 1790,\n" +
                    "                    \"edition\": \"人教部编版\",\n" +
                    "                    \"season\": \"春\",\n" +
                    "                    \"has_selected\": false,\n" +
                    "                    \"title\": \"专题课商品哦\",\n" +
                    "                    \"grade\": \"一年级\",\n" +
                    "                    \"start_date\": \"\",\n" +
                    "                    \"sale_num\": 39,\n" +
                    "                    \"term\": 1,\n" +
                    "                    \"price\": \"199.0\",\n" +
                    "                    \"is_new\": true,\n" +
                    "                    \"good_id\": 2244,\n" +
                    "                    \"subject\": 1,\n" +
                    "                    \"grade_term\": \"一上\",\n" +
                    "                    \"tag_list\": [\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI视频课\",\n" +
                    "                            \"num\": \"2节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI直播课\",\n" +
                    "                            \"num\": \"0节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"练习课\",\n" +
                    "                            \"num\": \"1节\"\n" +
                    "                        }\n" +
                    "                    ],\n" +
                    "                    \"end_date\": \"\",\n" +
                    "                    \"subject_name\": \"语文\",\n" +
                    "                    \"cover_url\": \"https://file.cdn.example/snowleopard/picture/202005/8a185a9c-912f-11ea-8f95-00163e12ce07.png\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"course_id\": 1790,\n" +
                    "                    \"edition\": \"人教部编版\",\n" +
                    "                    \"season\": \"春\",\n" +
                    "                    \"has_selected\": false,\n" +
                    "                    \"title\": \"test\",\n" +
                    "                    \"grade\": \"一年级\",\n" +
                    "                    \"start_date\": \"\",\n" +
                    "                    \"sale_num\": 0,\n" +
                    "                    \"term\": 1,\n" +
                    "                    \"price\": \"10.0\",\n" +
                    "                    \"is_new\": true,\n" +
                    "                    \"good_id\": 2305,\n" +
                    "                    \"subject\": 1,\n" +
                    "                    \"grade_term\": \"一上\",\n" +
                    "                    \"tag_list\": [\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI视频课\",\n" +
                    "                            \"num\": \"2节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI直播课\",\n" +
                    "                            \"num\": \"0节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"练习课\",\n" +
                    "                            \"num\": \"1节\"\n" +
                    "                        }\n" +
                    "                    ],\n" +
                    "                    \"end_date\": \"\",\n" +
                    "                    \"subject_name\": \"语文\",\n" +
                    "                    \"cover_url\": \"https://file.cdn.example/snowleopard/picture/202005/8a185a9c-912f-11ea-8f95-00163e12ce07.png\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"course_id\": 1790,\n" +
                    "                    \"edition\": \"人教部编版\",\n" +
                    "                    \"season\": \"春\",\n" +
                    "                    \"has_selected\": false,\n" +
                    "                    \"title\": \"专题课商品哦\",\n" +
                    "                    \"grade\": \"一年级\",\n" +
                    "                    \"start_date\": \"\",\n" +
                    "                    \"sale_num\": 39,\n" +
                    "                    \"term\": 1,\n" +
                    "                    \"price\": \"199.0\",\n" +
                    "                    \"is_new\": true,\n" +
                    "                    \"good_id\": 2244,\n" +
                    "                    \"subject\": 1,\n" +
                    "                    \"grade_term\": \"一上\",\n" +
                    "                    \"tag_list\": [\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI视频课\",\n" +
                    "                            \"num\": \"2节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI直播课\",\n" +
                    "                            \"num\": \"0节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"练习课\",\n" +
                    "                            \"num\": \"1节\"\n" +
                    "                        }\n" +
                    "                    ],\n" +
                    "                    \"end_date\": \"\",\n" +
                    "                    \"subject_name\": \"语文\",\n" +
                    "                    \"cover_url\": \"https://file.cdn.example/snowleopard/picture/202005/8a185a9c-912f-11ea-8f95-00163e12ce07.png\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"course_id\": 1790,\n" +
                    "                    \"edition\": \"人教部编版\",\n" +
                    "                    \"season\": \"春\",\n" +
                    "                    \"has_selected\": false,\n" +
                    "                    \"title\": \"test\",\n" +
                    "                    \"grade\": \"一年级\",\n" +
                    "                    \"start_date\": \"\",\n" +
                    "                    \"sale_num\": 0,\n" +
                    "                    \"term\": 1,\n" +
                    "                    \"price\": \"10.0\",\n" +
                    "                    \"is_new\": true,\n" +
                    "                    \"good_id\": 2305,\n" +
                    "                    \"subject\": 1,\n" +
                    "                    \"grade_term\": \"一上\",\n" +
                    "                    \"tag_list\": [\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI视频课\",\n" +
                    "                            \"num\": \"2节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"AI直播课\",\n" +
                    "                            \"num\": \"0节\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"name\": \"练习课\",\n" +
                    "                            \"num\": \"1节\"\n" +
                    "                        }\n" +
                    "                    ],\n" +
                    "                    \"end_date\": \"\",\n" +
                    "                    \"subject_name\": \"语文\",\n" +
                    "                    \"cover_url\": \"https://file.cdn.example/snowleopard/picture/202005/8a185a9c-912f-11ea-8f95-00163e12ce07.png\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"good_type_name\": \"专题课\"\n" +
                    "        }\n" +
                    "    }\n" +
                    "}"
    }

    /**
     * Maps the four keys found under data. Every property is nullable, so a response that omits
     * one block yields null for that block alone and leaves the others filled. Callers must
     * null-check each block separately. timeLine keeps the JSON array order, so the sample's entry
     * with courses comes before the empty one.
     */
    data class Data(
        @SerializedName("xby_course")
        var xbyCourse: XbyCourse?,
        @SerializedName("recommend_special")
        var recommendSpecial: RecommendSpecial?,
        @SerializedName("timeline")
        var timeLine: List<TimeLine>?,
        @SerializedName("edition_info_list")
        var editionInfoList: List<EditionInfo>?
    )

    data class TimeLine(
        @SerializedName("date_range")
        var dateRange: DataRange,
        @SerializedName("is_recommend")
        var isRecommend: Boolean,
        @SerializedName("subtitle")
        var subtitle: String,
        @SerializedName("good_type_name")
        var goodTypeName: String,
        @SerializedName("course_data")
        var courseData: List<Course>,
        var itemList: ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>
    )

    /**
     * Header shown for a timeline entry; the class name DataRange maps the date_range key. isImage
     * goes with imageUrl, and only imageUrl is declared nullable. Both sample entries have isImage
     * false and an empty imageUrl string. Code that loads an image should therefore check both the
     * flag and the URL rather than assume a non-empty link. rangeStr and dateTitle are plain
     * display strings.
     */
    data class DataRange(
        @SerializedName("is_image")
        var isImage: Boolean,
        @SerializedName("image_url")
        var imageUrl: String?,
        @SerializedName("range_str")
        var rangeStr: String,
        @SerializedName("date_title")
        var dateTitle: String
    )

    data class Course(
        @SerializedName("grade")
        var grade: String,
        @SerializedName("grade_term")
        var gradeTerm: String,
        @SerializedName("cover_url")
        var coverUrl: String,
        @SerializedName("price")
        var price: String,
        @SerializedName("good_id")
        var goodId: Int,
        @SerializedName("subject")
        var subject: Int,
        @SerializedName("subject_name")
        var subjectName: String,
        @SerializedName("title")
        var title: String,
        @SerializedName("edition")
        var edition: String?,
        @SerializedName("has_selected")
        var hasSelected: Boolean,
        @SerializedName("is_new")
        var isNew: Boolean,
        @SerializedName("sale_num")
        var saleNum: Int,
        @SerializedName("season")
        var season: String,
        @SerializedName("term")
        var term: Int?,
        @SerializedName("course_id")
        var courseId: Int?,
        @SerializedName("end_date")
        var endDate: String,
        @SerializedName("start_date")
        var startDate: String,
        @SerializedName("tag_list")
        var tagList: List<Tag>,
        var courseTypeName: String = "",
        var subtitle: String = "",
        var isTitle: Boolean = false,
        var type: Int = 10
    )

    /**
     * A name and count pair used by both Course.tagList and XbyCourse.tagList. In the sample, each
     * of those lists has three tags in the same name order. num is a string in which a unit
     * character follows the digits, for example 13 with a suffix. Treating it as a number
     * therefore means stripping the suffix before parsing.
     */
    data class Tag(
        @SerializedName("name")
        var name: String,
        @SerializedName("num")
        var num: String
    )

    /**
     * Block for the xby_course key. Unlike Course, every property is nullable, so a partial block
     * still parses and each field needs its own null check. originPrice and price are both strings
     * with different formats in the sample: 599 has no decimal while 1.0 does. Comparing or
     * subtracting them needs numeric parsing, because string comparison would order them wrongly.
     * xbyUrl holds a full web address that includes query parameters, so it should be used as
     * given rather than rebuilt from parts.
     */
    data class XbyCourse(
        @SerializedName("tag_list")
        var tagList: List<Tag>?,
        @SerializedName("image_url")
        var imageUrl: String?,
        @SerializedName("origin_price")
        var originPrice: String?,
        @SerializedName("title")
        var title: String?,
        @SerializedName("price")
        var price: String?,
        @SerializedName("good_type_name")
        var goodTypeName: String?,
        @SerializedName("xby_url")
        var xbyUrl: String?
    )

    /**
     * Pairs a subject with an edition by id and by display name. In the sample, subject_id 1, 2
     * and 3 map to edition_id 72, 91 and 73, so edition ids do not rise with subject ids. Lookups
     * should match on subjectId rather than list position. A Course whose subject is 1 lines up
     * with the entry whose subjectId is 1, and the two share the same subjectName text.
     */
    data class EditionInfo(
        @SerializedName("subject_id")
        var subjectId: Int,
        @SerializedName("edition_id")
        var editionId: Int,
        @SerializedName("subject_name")
        var subjectName: String,
        @SerializedName("edition_name")
        var editionName: String
    )

    /**
     * Block for the recommend_special key, built like TimeLine: courseData comes from JSON, and
     * itemList has no key and gets no value from the sample. goodTypeName is nullable here but
     * non-null in TimeLine, so code shared between the two must null-check it. In the sample,
     * neither courseId nor goodId is unique across the four courses. course_id 1790 appears four
     * times, and good_id 2244 and 2305 each appear twice, alternating. Deduplicating or keying
     * list items on either id alone would therefore collapse entries.
     */
    data class RecommendSpecial(
        @SerializedName("course_data")
        var courseData: List<Course>,
        @SerializedName("good_type_name")
        var goodTypeName: String?,
        var itemList: ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>
    )
}
